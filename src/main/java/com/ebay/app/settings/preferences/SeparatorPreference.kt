/*
 * A settings-list row whose whole view is the separator layout, inflated for the parent list and
 * not attached to it.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R

class SeparatorPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        // The base view is created and then discarded.
        super.onCreateView(parent)

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.preference_separator_item, parent, false)
    }
}
