package com.ebay.app.userAccount.login

/**
 * The screens a deep link may open while no user is signed in: the ones that sign a user in,
 * register one, or recover a password.
 */
object LoginAllowList {
    @JvmStatic
    fun getAllowedActivities(): List<String> = listOf(
        "com.ebay.app.userAccount.login.activities.LoginActivity",
        "com.ebay.app.userAccount.login.activities.LinkedLoginActivity",
        "com.ebay.app.userAccount.login.activities.ForgotPasswordActivity",
        "com.ebay.app.userAccount.login.activities.ResetPasswordActivity",
        "com.ebay.app.userAccount.register.activities.RegistrationActivity",
        "com.ebay.app.userAccount.register.activate.ActivationActivity"
    )
}
