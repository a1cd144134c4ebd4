/*
 * Builds the signed-in settings row from its own layout, copying the message and the log-out
 * listener, both set beforehand, into the inflated views.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.app.R

/**
 * The settings row that names the logged-in account and holds the log-out button.
 */
class LogoutPreference(context: Context) : Preference(context) {

    private var buttonClickListener: View.OnClickListener? = null
    /**
     * Stays empty until setLogoutMessage is called, so the row names no account until then.
     */
    private var logoutMessage: String = ""

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.preference_logout_item, parent, false)
        view.findViewById<TextView>(R.id.settingsLogoutMessage)!!.text = logoutMessage
        view.findViewById<View>(R.id.settingsLogoutButton)!!.setOnClickListener(buttonClickListener)
        return view
    }

    /**
     * The message is read only when the view is created, so a later call shows only once the row
     * is built again.
     */
    fun setLogoutMessage(message: String) {
        logoutMessage = message
    }

    fun setButtonClickListener(listener: View.OnClickListener) {
        buttonClickListener = listener
    }
}
