/*
 * Runs the login screen's logic against a LoginView. onStart enables the email field and shows or
 * hides the social login section and buttons from the lazily created SocialLoginConfig. Email
 * submission checks the inputs and either calls performLogin or shows a single field error. The
 * socialLoginInProgress flag is set by the social button handlers and cleared by submitLogin, and
 * onApiError reads it to choose how a 404 is shown.
 */
package com.ebay.app.userAccount.login.fragments.presenters

import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.userAccount.login.helpers.LoginHelper
import com.ebay.app.userAccount.login.fragments.views.LoginView
import com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider
import com.google.android.gms.auth.api.credentials.Credential

open class LoginPresenter(private val view: LoginView) {

    /**
     * True after a Facebook or Google click and false after an email submit, so only a 404 from a
     * social attempt shows account-not-found.
     */
    private var socialLoginInProgress = false

    /**
     * Obtained from the app config on first access, which is normally the support checks run by
     * onStart.
     */
    internal val socialLoginConfig: SocialLoginConfig by lazy { DefaultAppConfig.getInstance().createSocialLoginHandler() }

    fun onStart() {
        enableEmailInput()
        processLoginResult()
    }

    fun getEmail(): String {
        // Lowercased here, so the emptiness checks and the email sent to performLogin use the same
        // form.
        return view.emailInput().toLowerCase()
    }

    fun submitLogin() {
        view.clearErrors()
        socialLoginInProgress = false

        // A null provider passed to performLogin marks a plain email login.
        if (canLoginWithEmail()) {
            view.performLogin(getEmail(), view.passwordInput(), null)
        } else {
            validateCredentials()
        }
    }

    private fun validateCredentials() {
        // Email is checked first, so if both fields are empty only the email error appears.
        if (!hasEmail()) {
            view.showEmailError(DefaultAppInstance.getInstance().getString(R.string.pleaseProvideEmail))
        } else if (!hasPassword()) {
            view.showPasswordError(DefaultAppInstance.getInstance().getString(R.string.Registration_invalid_password))
        }
    }

    private fun processLoginResult() {
        // Previous social state is cleared first. The section is visible when either flag is on,
        // and each button needs its own flag. For example, Facebook on and Google off shows the
        // section with only the Facebook button.
        view.resetSocialLogin()

        if (isSocialLoginSupported()) {
            showSocialLogin()
            showFacebookOption()
            showGoogleOption()
        } else {
            hideSocialLogin()
        }
    }

    fun onFacebookLoginClicked() {
        socialLoginInProgress = true
        view.startSocialLogin(SocialLoginProvider.FACEBOOK)
    }

    fun onGoogleLoginClicked() {
        socialLoginInProgress = true
        view.startSocialLogin(SocialLoginProvider.GOOGLE)
    }

    private fun hideSocialLogin() {
        view.setSocialLoginVisible(false)
    }

    private fun showSocialLogin() {
        view.setSocialLoginVisible(true)
    }

    private fun showGoogleOption() {
        if (isGoogleLoginSupported()) {
            view.showGoogleButton()
        }
    }

    private fun showFacebookOption() {
        if (isFacebookLoginSupported()) {
            view.showFacebookButton()
        }
    }

    private fun isSocialLoginSupported(): Boolean {
        return isFacebookLoginSupported() || isGoogleLoginSupported()
    }

    private fun isGoogleLoginSupported(): Boolean {
        return socialLoginConfig.supportsGoogleLogin()
    }

    private fun isFacebookLoginSupported(): Boolean {
        return socialLoginConfig.supportsFacebookLogin()
    }

    private fun enableEmailInput() {
        view.setEmailInputEnabled(true)
    }

    private fun canLoginWithEmail(): Boolean {
        return hasPassword() && hasEmail()
    }

    private fun hasPassword(): Boolean {
        return view.passwordInput().isNotEmpty()
    }

    private fun hasEmail(): Boolean {
        return getEmail().isNotEmpty()
    }

    open fun login(email: String?, password: String?, provider: SocialLoginProvider?) {
        // Progress is hidden first, so when either argument is null it stays hidden and no login
        // starts.
        view.hideProgress()

        if (email != null && password != null) {
            view.showProgress()
            view.performLogin(email, password, provider)
        }
    }

    fun onApiError(error: ApiErrorResult?) {
        view.hideProgress()

        error?.let {
            // A null error code is ignored. A network failure shows the snackbar. Any other code
            // shows account-not-found only for a 404 during social login; otherwise the login
            // state is reset and the message is shown, or an empty string if there is none.
            when (it.getErrorCode()) {
                null -> Unit
                ApiErrorCode.NETWORK_FAILURE_ERROR -> view.showNoNetworkSnackBar()
                else -> if (it.getHttpCode() == 404 && socialLoginInProgress) {
                    view.showAccountNotFound()
                } else {
                    view.resetLoginState()
                    view.showError("", it.getMessage() ?: "")
                }
            }
        }
    }

    fun onLoginSuccess() {
        view.hideProgress()
        view.finishLogin()
    }

    fun requestCredentials() {
        // Smart Lock is offered only while the email field is empty and LoginHelper reports it
        // enabled.
        if (getEmail().isEmpty() && this.isSmartLockAvailable()) {
            view.showSmartLock()
        }
    }

    fun onCredentialsUnavailable() {
        view.showManualLogin()
    }

    fun onRegisterClicked() {
        view.openRegistration()
    }

    private fun isSmartLockAvailable(): Boolean {
        return LoginHelper.isSmartLockEnabled()
    }

    fun onCredentialRetrieved(credential: Credential?) {
        // The credential id fills the email field only when the credential and its id are non-null
        // and the id is non-empty.
        credential?.id?.let {
            if (it.isNotEmpty()) {
                view.setEmail(it)
            }
        }
    }
}
