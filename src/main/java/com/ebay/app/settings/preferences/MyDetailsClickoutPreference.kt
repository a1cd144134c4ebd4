/*
 * A settings-list row that reuses the marketing-email clickout layout and swaps in the my-details
 * text. The view is not attached to the parent list.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.app.R

class MyDetailsClickoutPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This is the same layout that MarketingEmailClickoutPreference uses. Only the text set
        // below makes the two rows differ.
        val clickout = inflater.inflate(R.layout.preference_marketing_email_clickout_item, parent, false)

        // The !! throws if the layout has no view with this id.
        val text = clickout.findViewById<TextView>(R.id.settingsPreferenceText)!!
        text.setText(R.string.my_details_settings_clickout)

        return clickout
    }
}
