/*
 * Declares what the registration presenter calls on the form, so the form can be driven without
 * touching widgets. RegistrationFormFragment implements it, and there several members do nothing
 * or share one body.
 */
package com.ebay.app.userAccount.register.fragments.views

import android.os.Bundle
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider

/**
 * The registration form as its presenter drives it: the fields and their hints and errors, the
 * opt-ins, the social log-in buttons, progress, and where the form goes next.
 */
interface RegistrationView {
    /**
     * The form fragment does not define this; it comes from its fragment base class.
     */
    fun getArguments(): Bundle?
    fun getEmail(): String
    fun getName(): String
    fun getPassword(): String
    /**
     * The form returns its opt-in boxes' checked state as "true" or "false"; primary is the e-mail
     * box and secondary the SMS box.
     */
    fun getPrimaryValue(): String
    fun getSecondaryValue(): String
    fun setTitle(resId: Int)
    fun setEmailHint(hint: String)
    fun setNameHint(hint: String)
    fun setPasswordHint(hint: String)
    fun setSecondaryHint(hint: String)
    fun setPrimaryLabel(visible: Boolean)
    fun setSecondaryLabel(visible: Boolean)
    fun setEmailError(message: String)
    fun setNameError(message: String)
    fun setPasswordError(message: String)
    /**
     * In the form, all three remove the same field errors.
     */
    fun clearErrors()
    fun clearFieldErrors()
    fun hideErrorLabels()
    fun showErrorSnackBar(message: String)
    fun showErrorDialog(title: String, message: String)
    fun showNoNetworkSnackBar()
    fun showUnavailable()
    fun setSpinnerVisible(visible: Boolean)
    fun showProgressBar()
    fun hideProgressBar()
    fun resetSocialButtons()
    fun setSocialButtonsVisible(visible: Boolean)
    fun setSocialSectionVisible(visible: Boolean)
    fun showSocialDivider()
    fun showGoogleButton()
    fun showFacebookButton()
    fun loginWith(provider: SocialLoginProvider)
    fun loginWithCredentials(accessToken: String, refreshToken: String, provider: SocialLoginProvider)
    fun showSavedCredentials()
    fun navigateNext()
    fun navigateNextAfterErrors()
    fun finishRegistration()
    fun openTerms()
    fun openPrivacy()
    fun openHelp()
}
