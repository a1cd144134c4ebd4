/*
 * A presenter reads the typed e-mail and password through the first two methods and drives all
 * feedback, login requests and navigation through the rest.
 */
package com.ebay.app.userAccount.login.fragments.views

import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider

/**
 * The login screen as its presenter drives it.
 */
interface LoginView {
    /**
     * Returns the raw text of the field; any trimming or checking is left to the caller.
     */
    fun emailInput(): String
    fun passwordInput(): String
    fun setEmail(email: String)
    fun setEmailInputEnabled(enabled: Boolean)
    fun clearErrors()
    fun showEmailError(message: String)
    fun showPasswordError(message: String)
    fun showError(title: String, message: String)
    fun showNoNetworkSnackBar()
    fun showAccountNotFound()
    fun showProgress()
    fun hideProgress()
    fun performLogin(email: String, password: String, provider: SocialLoginProvider?)
    fun startSocialLogin(provider: SocialLoginProvider)
    fun resetSocialLogin()
    fun resetLoginState()
    fun setSocialLoginVisible(visible: Boolean)
    fun showFacebookButton()
    fun showGoogleButton()
    fun showSmartLock()
    fun showManualLogin()
    fun openRegistration()
    fun finishLogin()
}
