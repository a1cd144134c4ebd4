package com.ebay.app.settings.activities

import android.os.Bundle
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.settings.fragments.SettingsFragment

/**
 * Hosts the settings screen. SettingsFragment is a framework preference fragment, so it goes in
 * through the framework fragment manager.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }
}
