package com.belrevex.messageBox.views

import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.TextView
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.changeVisibility

/**
 * Banner over the messages screens, shown while the device has no network connection when it is
 * attached.
 */
internal class OfflineModeView(context: Context) : TextView(context) {

    init {
        id = R.id.mb_id_offlineModeView
        gravity = Gravity.CENTER
        setText(R.string.mb_string_offline)
        changeVisibility(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        changeVisibility(connectivity != null && connectivity.activeNetworkInfo?.isConnected != true)
    }
}
