/*
 * The activity is the passive half of a presenter pair: clicks and onStart are forwarded to
 * LoginPresenter, which answers through the LoginView methods below to read the fields, show
 * errors or progress, and end the screen. A login request goes from performLogin to UserManager,
 * and each outcome is posted to the main thread before it reaches the presenter. Views are looked
 * up by id on every use, so nothing here works before setContentView in onCreate.
 */
package com.ebay.app.userAccount.login.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.fragments.presenters.LoginPresenter
import com.ebay.app.userAccount.login.fragments.views.LoginView
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider
import com.ebay.app.userAccount.models.UserAuthentication

/**
 * The login screen: e-mail and password (the social buttons show where the site's social login
 * config offers them), a link to registration. On success the result is OK and the screen closes.
 */
class LoginActivity : BaseActivity(), LoginView {
    /**
     * Built with the object, before onCreate runs, and holding this activity as its view; the
     * activity keeps no other state of its own.
     */
    private val presenter = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        // Each button only tells the presenter; what a click leads to is decided there.
        requireViewById<View>(R.id.loginSubmit).setOnClickListener { presenter.submitLogin() }
        requireViewById<View>(R.id.loginFacebook).setOnClickListener { presenter.onFacebookLoginClicked() }
        requireViewById<View>(R.id.loginGoogle).setOnClickListener { presenter.onGoogleLoginClicked() }
        requireViewById<View>(R.id.loginRegister).setOnClickListener { presenter.onRegisterClicked() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen, for example from registration, asks
        // again for stored credentials, always after presenter.onStart.
        presenter.onStart()
        presenter.requestCredentials()
    }

    /**
     * Each read calls requireViewById, which throws if the id is not in the layout; nothing is
     * cached between reads.
     */
    private val email get() = requireViewById<EditText>(R.id.loginEmail)
    private val password get() = requireViewById<EditText>(R.id.loginPassword)
    private val error get() = requireViewById<TextView>(R.id.loginError)

    override fun emailInput(): String = email.text.toString()

    override fun passwordInput(): String = password.text.toString()

    /**
     * The parameter shadows the property, so this.email is needed to reach the field.
     */
    override fun setEmail(email: String) = this.email.setText(email)

    override fun setEmailInputEnabled(enabled: Boolean) {
        email.isEnabled = enabled
    }

    /**
     * Clears both per-field errors and hides the shared error text in one call.
     */
    override fun clearErrors() {
        email.error = null
        password.error = null
        error.visibility = View.GONE
    }

    override fun showEmailError(message: String) {
        email.error = message
    }

    override fun showPasswordError(message: String) {
        password.error = message
    }

    override fun showError(title: String, message: String) {
        error.text = message
        error.visibility = View.VISIBLE
    }

    override fun showNoNetworkSnackBar() {
        Toast.makeText(this, R.string.NoNetworkError, Toast.LENGTH_LONG).show()
    }

    override fun showAccountNotFound() = showError("", getString(R.string.login_account_not_found))

    override fun showProgress() {
        requireViewById<View>(R.id.loginProgress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireViewById<View>(R.id.loginProgress).visibility = View.GONE
    }

    /**
     * The provider is not passed on to UserManager. Progress is shown here, and both callbacks hop
     * to the main thread with runOnUiThread before calling the presenter, because the views may
     * only be touched there.
     */
    override fun performLogin(email: String, password: String, provider: SocialLoginProvider?) {
        showProgress()
        UserManager.getInstance().login(email, password, object : ApiCallback<UserAuthentication>() {
            override fun onSuccess(response: UserAuthentication) {
                runOnUiThread { presenter.onLoginSuccess() }
            }

            override fun onFail(apiError: ApiErrorResult) {
                runOnUiThread { presenter.onApiError(apiError) }
            }
        })
    }

    /** The social sign-in services are stand-ins that sign no one in: the e-mail login stays. */
    override fun startSocialLogin(provider: SocialLoginProvider) = resetSocialLogin()

    override fun resetSocialLogin() = showManualLogin()

    /**
     * Only the password is cleared; the typed e-mail stays in its field.
     */
    override fun resetLoginState() {
        password.setText("")
    }

    override fun setSocialLoginVisible(visible: Boolean) {
        requireViewById<View>(R.id.loginSocial).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showFacebookButton() {
        requireViewById<View>(R.id.loginFacebook).visibility = View.VISIBLE
    }

    override fun showGoogleButton() {
        requireViewById<View>(R.id.loginGoogle).visibility = View.VISIBLE
    }

    /** Smart Lock's credential picker is not available here; the form stays for manual login. */
    override fun showSmartLock() = presenter.onCredentialsUnavailable()

    override fun showManualLogin() = setEmailInputEnabled(true)

    /**
     * The target is found by class name at run time; where the build lacks that class,
     * startActivity throws ActivityNotFoundException.
     */
    override fun openRegistration() = startActivity(Intent().setClassName(this, REGISTRATION_ACTIVITY))

    /**
     * RESULT_OK tells a caller that started this screen for a result that the user is now signed
     * in.
     */
    override fun finishLogin() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private companion object {
        /** Named, as LoginAllowList names screens: the registration screen is not in every build. */
        const val REGISTRATION_ACTIVITY = "com.ebay.app.userAccount.register.activities.RegistrationActivity"
    }
}
