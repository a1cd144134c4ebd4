/*
 * A settings-list row whose view is the marketing-email clickout layout, inflated against the
 * parent list but left unattached.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R

class MarketingEmailClickoutPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        // The base view is still built, but only the inflated layout is returned.
        super.onCreateView(parent)

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.preference_marketing_email_clickout_item, parent, false)
    }
}
