package com.ebay.app.userAccount.register

import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.utils.AppContext
import com.ebay.app.userAccount.register.fragments.RegistrationStackFragment

/**
 * Names the registration page the user is on, for the analytics events sent from it; the form's
 * field hints, and the events telling which fields were filled when the form was sent.
 */
object RegistrationAnalyticsHelper {
    /** The confirmation shown once the account is made, else the form. */
    fun getPageName(activity: FragmentActivity): String =
        if (activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment) {
            "UserRegistrationSuccess"
        } else {
            "UserRegistrationForm"
        }

    fun primaryHint(): String = passwordHint()

    fun secondaryHint(): String = emailHint()

    fun emailHint(): String = AppContext.getInstance().getString(R.string.login_email)

    fun nameHint(): String = AppContext.getInstance().getString(R.string.registration_name)

    fun passwordHint(): String = AppContext.getInstance().getString(R.string.login_password)

    fun trackSubmit() = send("UserRegistrationSubmit", null)

    fun trackEmail(value: String) = send("UserRegistrationEmail", value)

    fun trackName(value: String) = send("UserRegistrationName", value)

    fun trackPassword(value: String) = send("UserRegistrationPassword", value)

    /** Only whether the field was filled is sent, never what was typed. */
    private fun send(event: String, value: String?) {
        AnalyticsTracker().addCommonParams().setPageName("UserRegistrationForm")
            .setLabel(if (value == null) "" else if (value.isEmpty()) "empty" else "filled").sendEvent(event)
    }
}
