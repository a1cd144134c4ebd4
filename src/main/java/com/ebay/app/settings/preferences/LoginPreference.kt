/*
 * Builds the log-in settings row from its own layout rather than the framework's default, handing
 * the button whatever listener was set beforehand.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R

/**
 * The settings row with the log-in button.
 */
class LoginPreference(context: Context) : Preference(context) {

    private var buttonClickListener: View.OnClickListener? = null

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.preference_login_item, parent, false)
        // The listener is read only when the view is made, so one set afterwards waits for the
        // next rebuild, and none set means the button has no click listener.
        view.findViewById<View>(R.id.settingsLoginButton)!!.setOnClickListener(buttonClickListener)
        return view
    }

    fun setButtonClickListener(listener: View.OnClickListener) {
        buttonClickListener = listener
    }
}
