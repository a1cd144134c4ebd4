/*
 * Drives a registration start screen through a RegistrationView, keeping a single UiState that
 * decides whether the form is shown fresh or with the errors of an earlier failed attempt.
 * bindView must run first: it reads that state from the fragment arguments, then binds buttons,
 * social login, error display, title and the two option rows accordingly. onContinue validates the
 * email, name and password read from the view, then either navigates on (gated by AppConfig) or
 * shows the first failing field's error. The remaining public methods are callbacks for social
 * login tokens, API errors, registration success and saved SmartLock credentials, each hiding the
 * progress bar before updating the view.
 */
package com.ebay.app.userAccount.register.fragments.presenters

import com.ebay.app.R
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.helpers.LoginHelper
import com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider
import com.ebay.app.userAccount.models.UserRegistration
import com.ebay.app.userAccount.register.RegistrationAnalyticsHelper as RegistrationTracker
import com.ebay.app.userAccount.register.fragments.views.RegistrationView
import com.google.android.gms.auth.api.credentials.Credential

/**
 * Open with a defaulted AppConfig, so it can be subclassed and given another config; the view is
 * held for the presenter's whole life.
 */
open class RegistrationGetStartedFragmentPresenter(
    private val view: RegistrationView,
    private val appConfig: AppConfig = AppConfig.getInstance()
) {
    /**
     * DEFAULT is a fresh form; ERROR_HIGHLIGHT means the arguments carry an "errorType" from a
     * failed attempt, and it selects the title, spinner state, hints and submit path.
     */
    enum class UiState { DEFAULT, ERROR_HIGHLIGHT }

    /**
     * Created on first use, which is the isAnySocialEnabled call in bindButtons during bindView;
     * later provider checks reuse the same instance.
     */
    private val socialLoginConfig: SocialLoginConfig by lazy {
        AppConfig.getInstance().createSocialLoginHandler()
    }

    /**
     * Only restoreUiState sets ERROR_HIGHLIGHT; clearErrorArguments puts it back to DEFAULT before
     * a resubmit.
     */
    private var uiState: UiState = UiState.DEFAULT

    /**
     * restoreUiState has to come first because bindButtons, bindErrorState and setTitle all branch
     * on uiState; without it a screen reopened with errors would bind as DEFAULT.
     */
    fun bindView() {
        restoreUiState()
        bindButtons()
        bindSocialButtons()
        bindErrorState()
        setTitle()
        bindFirstRow()
    }

    /**
     * Only the presence of a serializable "errorType" counts; an "errorMsg" with no "errorType"
     * leaves the state DEFAULT.
     */
    private fun restoreUiState() {
        val args = view.getArguments()
        if (args != null && args.getSerializable("errorType") != null) {
            uiState = UiState.ERROR_HIGHLIGHT
        } else {
            uiState = UiState.DEFAULT
        }
    }

    private fun bindFirstRow() {
        bindFirstFields()
        bindSecondFields()
    }

    /**
     * Open so a subclass can bind the first row differently.
     */
    open fun bindFirstFields() {
        view.setPasswordHint(RegistrationTracker.primaryHint())

        view.setPrimaryLabel(appConfig.isPrimaryOptionEnabled())
        trackPrimaryValue()
    }

    private fun bindSecondFields() {
        view.setSecondaryHint(RegistrationTracker.secondaryHint())

        view.setSecondaryLabel(appConfig.isSecondaryOptionEnabled())
        trackSecondaryValue()
    }

    /**
     * Errors are cleared on every bind so a rebind leaves no stale messages; only ERROR_HIGHLIGHT
     * swaps in the error hints and replays the stored error.
     */
    private fun bindErrorState() {
        view.clearFieldErrors()
        if (uiState == UiState.ERROR_HIGHLIGHT) {
            bindErrorHints()
            showFieldErrors()
        }
    }

    /**
     * Both states validate the same way. DEFAULT also tracks the submit and clears UserManager's
     * pending state, while ERROR_HIGHLIGHT clears the error arguments and uses the after-errors
     * navigation. Invalid input in either state shows only the first failing field.
     */
    fun onContinue() {
        view.clearErrors()
        when (uiState) {
            UiState.DEFAULT -> {
                if (isFormValid()) {
                    trackSubmit()
                    trackFields()
                    submitRegistration()
                } else {
                    validateAndShowError()
                }
            }
            UiState.ERROR_HIGHLIGHT -> {
                if (isFormValid()) {
                    trackFields()
                    // Done before submitting so a later bindView comes back as DEFAULT instead of
                    // showing the old error again.
                    clearErrorArguments()
                    submitAfterErrors()
                } else {
                    validateAndShowError()
                }
            }
        }
    }

    /**
     * Open for subclasses; when the next step is disabled in AppConfig the user sees the
     * unavailable message instead of navigating.
     */
    open fun submitRegistration() {
        if (appConfig.isRegistrationNextStepEnabled()) {
            navigateNext()
        } else {
            showUnavailable()
        }
    }

    private fun submitAfterErrors() {
        if (appConfig.isRegistrationNextStepEnabled()) {
            navigateNextAfterErrors()
        } else {
            showUnavailable()
        }
    }

    private fun showUnavailable() {
        view.showUnavailable()
    }

    /**
     * Empties the whole argument bundle, not just the error keys, then resets the state.
     */
    private fun clearErrorArguments() {
        val args = view.getArguments()
        if (args != null) {
            args.clear()
        }
        uiState = UiState.DEFAULT
    }

    /**
     * Besides the tracking call, this clears UserManager's pending state, and it runs only on the
     * DEFAULT submit path.
     */
    private fun trackSubmit() {
        RegistrationTracker.trackSubmit()
        UserManager.getInstance().clearPendingState()
    }

    private fun trackFields() {
        trackEmailField()
        trackNameField()
        trackPasswordField()

        trackPrimaryValue()
        trackSecondaryValue()
    }

    private fun trackPasswordField() {
        RegistrationTracker.trackPassword(view.getPassword())
    }

    private fun trackNameField() {
        RegistrationTracker.trackName(view.getName())
    }

    private fun trackEmailField() {
        RegistrationTracker.trackEmail(view.getEmail())
    }

    fun trackPrimaryValue() {
        RegistrationTracker.trackPassword(view.getPrimaryValue())
    }

    fun trackSecondaryValue() {
        RegistrationTracker.trackEmail(view.getSecondaryValue())
    }

    fun onFacebookClicked() {
        view.loginWith(SocialLoginProvider.FACEBOOK)
    }

    fun onGoogleClicked() {
        view.loginWith(SocialLoginProvider.GOOGLE)
    }

    private fun navigateNext() {
        view.navigateNext()
    }

    private fun navigateNextAfterErrors() {
        view.navigateNextAfterErrors()
    }

    private fun setTitle() {
        // The else branch covers ERROR_HIGHLIGHT.
        when (uiState) {
            UiState.DEFAULT -> showTitle(R.string.Registration_LetsGetStarted)
            else -> showTitle(R.string.Registration_FixErrors)
        }
    }

    private fun showTitle(resId: Int) = view.setTitle(resId)

    private fun bindSocialButtons() {
        // Resetting first keeps visibility from an earlier bind from carrying over; individual
        // buttons are shown only when at least one provider is supported.
        view.resetSocialButtons()
        if (isAnySocialEnabled()) {
            showSocialButtons()
            showGoogleLogin()
            showFacebookLogin()
        } else {
            hideSocialButtons()
        }
    }

    private fun hideSocialButtons() {
        view.setSocialButtonsVisible(false)
    }

    private fun showSocialButtons() {
        view.setSocialButtonsVisible(true)
    }

    private fun showFacebookLogin() {
        if (isGoogleEnabled()) {
            view.showGoogleButton()
        }
    }

    private fun showGoogleLogin() {
        if (isFacebookEnabled()) {
            view.showFacebookButton()
        }
    }

    private fun isAnySocialEnabled(): Boolean =
        isFacebookEnabled() || isGoogleEnabled()

    private fun isGoogleEnabled(): Boolean =
        socialLoginConfig.supportsGoogleLogin()

    private fun isFacebookEnabled(): Boolean =
        socialLoginConfig.supportsFacebookLogin()

    private fun bindButtons() {
        // The spinner is shown in DEFAULT and hidden in ERROR_HIGHLIGHT. The divider is only ever
        // shown here, while the section's visibility is set both ways.
        when (uiState) {
            UiState.DEFAULT -> {
                view.hideErrorLabels()
                showSpinner()
            }
            UiState.ERROR_HIGHLIGHT -> {
                hideSpinnerState()
            }
        }
        if (isAnySocialEnabled()) view.showSocialDivider()
        view.setSocialSectionVisible(isAnySocialEnabled())
    }

    /**
     * Reads "errorType" and "errorMsg". A missing message falls back to the generic invalid-input
     * string, and UNKNOWN has no field of its own, so it goes to a snackbar. Without an
     * "errorType" nothing is shown.
     */
    private fun showFieldErrors() {
        val args = view.getArguments()

        if (args != null) {
            val type = args.getSerializable("errorType") as UserRegistration.RegistrationField?
            val msg = args.getString("errorMsg", AppContext.getInstance().getString(R.string.Registration_invalid_input))

            if (type != null) when (type) {
                UserRegistration.RegistrationField.NAME -> view.setNameError(msg)
                UserRegistration.RegistrationField.EMAIL -> view.setEmailError(msg)
                UserRegistration.RegistrationField.PASSWORD -> view.setPasswordError(msg)
                UserRegistration.RegistrationField.UNKNOWN -> view.showErrorSnackBar(msg)
                else -> {}
            }

        }
    }

    private fun bindErrorHints() {
        view.setPasswordHint(RegistrationTracker.passwordHint())
        view.setEmailHint(RegistrationTracker.emailHint())
        view.setNameHint(RegistrationTracker.nameHint())
    }

    private fun hideSpinnerState() {
        view.setSpinnerVisible(false)
    }

    private fun showSpinner() {
        view.setSpinnerVisible(true)
    }

    private fun isFormValid(): Boolean {
        // Short-circuits in the order password, email, name and returns false at the first
        // failure.
        return isPasswordValid() && isEmailValid() && isNameValid()
    }

    private fun isPasswordValid(): Boolean {
        // Password validity is length only, inclusive at both ends: with a minimum of 6 and a
        // maximum of 20, 5 characters is too short, 21 is too long, and 6 through 20 pass.
        return !isPasswordTooShort() && !isPasswordTooLong()
    }

    private fun isEmailValid(): Boolean {
        return ContextUtils.isValidEmail(view.getEmail())
    }

    private fun isNameValid(): Boolean {
        return ContextUtils.isNameValid(view.getName())
    }

    private fun getMinNameLength(): Int {
        return appConfig.getNameMinLength()
    }

    private fun getMaxNameLength(): Int {
        return appConfig.getNameMaxLength()
    }

    private fun getMinPasswordLength(): Int {
        return appConfig.getPasswordMinLength()
    }

    private fun getMaxPasswordLength(): Int {
        return appConfig.getPasswordMaxLength()
    }

    /**
     * Reports exactly one error, checking email, then name, then password. For the name, the
     * length checks run first; a name of allowed length that ContextUtils rejects gets
     * Registration_invalid_name.
     */
    private fun validateAndShowError() {
        if (!isEmailValid()) showInvalidEmail()
        else if (!isNameValid()) {
            if (isNameTooShort()) showNameTooShort()
            else if (isNameTooLong()) showNameTooLong()
            else showInvalidName()
        } else if (!isPasswordValid()) {
            if (isPasswordTooShort()) showPasswordTooShort()
            else if (isPasswordTooLong()) showPasswordTooLong()
            else showInvalidPassword()
        }
    }

    private fun isPasswordTooLong(): Boolean {
        // Compares String.length, which counts UTF-16 code units, not visible characters.
        return view.getPassword().length > getMaxPasswordLength()
    }

    private fun isPasswordTooShort(): Boolean {
        return view.getPassword().length < getMinPasswordLength()
    }

    private fun isNameTooLong(): Boolean {
        return view.getName().length > getMaxNameLength()
    }

    private fun isNameTooShort(): Boolean {
        return view.getName().length < getMinNameLength()
    }

    private fun showInvalidEmail() {
        val message = AppContext.getInstance().getString(R.string.Registration_invalid_email)
        view.setEmailError(message)
    }

    private fun showInvalidName() {
        val message = AppContext.getInstance().getString(R.string.Registration_invalid_name)
        view.setNameError(message)
    }

    private fun showNameTooLong() {
        val message = AppContext.getInstance().getString(R.string.Registration_max_chars, getMaxNameLength().toString())
        view.setNameError(message)
    }

    private fun showNameTooShort() {
        // The minimum is passed twice: once to pick the plural form and once as the format
        // argument, so a minimum of 2 gives the plural wording with "2" in it.
        val message = AppContext.getInstance().resources.getQuantityString(R.plurals.MinimumCharacterCount, getMinNameLength(), getMinNameLength())
        view.setNameError(message)
    }

    private fun showInvalidPassword() {
        val message = AppContext.getInstance().getString(R.string.Registration_invalid_password)
        view.setPasswordError(message)
    }

    private fun showPasswordTooLong() {
        val message = AppContext.getInstance().getString(R.string.Registration_max_chars, getMaxPasswordLength().toString())
        view.setPasswordError(message)
    }

    private fun showPasswordTooShort() {
        val message = AppContext.getInstance().resources.getQuantityString(R.plurals.MinimumCharacterCount, getMinPasswordLength(), getMinPasswordLength())
        view.setPasswordError(message)
    }

    /**
     * The dialog has an empty title, and a null message gives an empty body.
     */
    fun showErrorMessage(message: String?) {
        view.hideProgressBar()
        view.showErrorDialog("", message ?: "")
    }

    open fun startSocialLogin(accessToken: String?, refreshToken: String?, provider: SocialLoginProvider) {
        // The progress bar is hidden first and shown again only when both tokens are present; if
        // either is null the flow stops with no message.
        view.hideProgressBar()
        if ((accessToken != null) && (refreshToken != null)) {
            view.showProgressBar()
            view.loginWithCredentials(accessToken, refreshToken, provider)
        }
    }

    /**
     * A null apiError or null errorCode only hides the progress bar. NETWORK_FAILURE_ERROR gets a
     * snackbar; any other code gets a dialog with the message, or an empty one when the message is
     * null.
     */
    fun onApiError(apiError: ApiErrorResult?) {
        view.hideProgressBar()

        val errorCode = apiError?.errorCode
        val message = apiError?.message

        if (errorCode != null) {
            if (errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR) {
                view.showNoNetworkSnackBar()
            } else if (message != null) {
                view.showErrorDialog("", message)
            } else {
                view.showErrorDialog("", "")
            }
        }

    }

    fun onRegistrationSuccess() {
        view.hideProgressBar()
        view.finishRegistration()
    }

    /**
     * Saved credentials are offered only while the name field is empty and SmartLock is enabled,
     * so typed input is not replaced.
     */
    fun checkSavedCredentials() {
        if (view.getName().isEmpty() && LoginHelper.isSmartLockEnabled()) {
            view.showSavedCredentials()
        }
    }

    /**
     * The credential id becomes the email hint, not the field value. A non-empty password only
     * switches the password hint and is never written to the view. A null credential changes
     * nothing.
     */
    fun onCredentialRetrieved(credential: Credential?) {
        val password = credential?.password
        val email = credential?.id

        if (!email.isNullOrEmpty()) {
            view.setEmailHint(email)
        }

        if (!password.isNullOrEmpty()) {
            view.setPasswordHint(RegistrationTracker.passwordHint())
        }
    }

    fun onTermsClicked() {
        view.openTerms()
    }

    fun onPrivacyClicked() {
        view.openPrivacy()
    }

    fun onHelpClicked() {
        view.openHelp()
    }
}
