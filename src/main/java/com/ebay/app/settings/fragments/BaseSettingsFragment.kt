package com.ebay.app.settings.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.analytics.AnalyticsTracker

/**
 * Base of the settings screens: a framework preference fragment that hands navigation, login and
 * logout to its host [BaseActivity].
 */
open class BaseSettingsFragment : PreferenceFragment() {

    protected lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The push toggles are stored where SharedPrefsNotificationSettings reads them.
        preferenceManager.sharedPreferencesName = "EbayPrefs"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    protected fun gotoActivity(activityClass: Class<*>) {
        startActivity(Intent(activity, activityClass))
    }

    protected fun gotoLoginActivity(activityAfterLogin: Class<*>) {
        (activity as BaseActivity).gotoLoginActivity(activityAfterLogin)
    }

    protected fun logoutAndGoToHome(tracker: AnalyticsTracker) {
        (activity as BaseActivity).logoutAndGoToHome(tracker)
    }

    protected fun hideProgressBar() {
        (activity as BaseActivity).hideProgressBar()
    }
}
