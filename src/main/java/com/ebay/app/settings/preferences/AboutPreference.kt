/*
 * A settings-list row that replaces the default preference view with the about-item layout, built
 * for the parent list without attaching it.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R

class AboutPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        // The base view is still created, but its result is dropped.
        super.onCreateView(parent)
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.preference_about_item, parent, false)
    }
}
