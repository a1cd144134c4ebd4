/*
 * A settings-list row that shows the shadow layout in place of the default preference view,
 * inflated without attaching.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R

class ShadowPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        // The base view is built, but its result is ignored.
        super.onCreateView(parent)
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.settings_list_shadow, parent, false)
    }
}
