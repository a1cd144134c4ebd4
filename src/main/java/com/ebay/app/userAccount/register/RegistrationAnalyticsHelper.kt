package com.ebay.app.userAccount.register

import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.userAccount.register.fragments.RegistrationStackFragment

/**
 * Names the registration page the user is on, for the analytics events sent from it.
 */
object RegistrationAnalyticsHelper {
    /** The confirmation shown once the account is made, else the form. */
    fun getPageName(activity: FragmentActivity): String =
        if (activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment) {
            "UserRegistrationSuccess"
        } else {
            "UserRegistrationForm"
        }
}
