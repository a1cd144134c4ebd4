package com.ebay.app.settings.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity

/**
 * Base of the settings screens: a framework preference fragment that opens other screens, the
 * login (and the given screen once it succeeds) and the logout, and hides its host [BaseActivity]'s
 * progress bar.
 */
open class BaseSettingsFragment : PreferenceFragment() {

    protected lateinit var mContext: Context
    private var activityAfterLogin: Class<*>? = null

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
        this.activityAfterLogin = activityAfterLogin
        startActivityForResult(Intent(activity, LoginActivity::class.java), REQUEST_LOGIN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            activityAfterLogin?.let { gotoActivity(it) }
        }
    }

    /** Signs the user out, reports it on the given tracker, and goes back to the home screen. */
    protected fun logoutAndGoToHome(tracker: AnalyticsTracker) {
        UserManager.getInstance().resetLogin()
        tracker.sendEvent("LogoutSuccess")
        startActivity(Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity.finish()
    }

    protected fun hideProgressBar() {
        (activity as BaseActivity).hideProgressBar()
    }

    private companion object {
        const val REQUEST_LOGIN = 1
    }
}
