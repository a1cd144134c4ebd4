/*
 * Shows the registration form as a RegistrationView. Clicks go to a
 * RegistrationGetStartedFragmentPresenter, which calls back the view methods to read the fields,
 * set hints and errors, show progress and move on. Entered values pass through the shared Session
 * object both ways: Session fills the fields when the view is made, and navigateNext overwrites
 * Session from them just before the host activity is asked to register. Progress, the no-network
 * message and the picture picker belong to the host RegistrationActivity. Social sign-in hands off
 * to LoginActivity, and the legal and help pages open in WebViewActivity.
 */
package com.ebay.app.userAccount.register.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.activities.WebViewActivity
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider
import com.ebay.app.userAccount.register.Session
import com.ebay.app.userAccount.register.activities.RegistrationActivity
import com.ebay.app.userAccount.register.fragments.presenters.RegistrationGetStartedFragmentPresenter
import com.ebay.app.userAccount.register.fragments.views.RegistrationView
import com.google.android.material.snackbar.Snackbar

/**
 * The native registration form: e-mail, name, password, the e-mail and SMS opt-ins and a profile
 * picture, checked and sent through [RegistrationGetStartedFragmentPresenter]. What is entered goes
 * to Session and the host sends it. After a failed attempt the arguments "errorType" and
 * "errorMsg" name the field at fault and the server's message.
 */
class RegistrationFormFragment : BaseFragment(), RegistrationView {

    private lateinit var presenter: RegistrationGetStartedFragmentPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.registration_form_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores what was entered before from Session. The password is not restored, so it must
        // be typed again after the form is rebuilt.
        email.setText(Session.email)
        name.setText(Session.name)
        emailOptIn.isChecked = Session.isEmailOptIn
        smsOptIn.isChecked = Session.isSmsOptIn
        // Under a host other than RegistrationActivity, the picture click does nothing.
        view.requireViewById<View>(R.id.registrationPicture).setOnClickListener {
            (activity as? RegistrationActivity)?.openGalleryOrRequestPermission()
        }
        presenter = RegistrationGetStartedFragmentPresenter(this)
        view.requireViewById<View>(R.id.registrationSubmit).setOnClickListener { presenter.onContinue() }
        view.requireViewById<View>(R.id.registrationGoogle).setOnClickListener { presenter.onGoogleClicked() }
        view.requireViewById<View>(R.id.registrationFacebook).setOnClickListener { presenter.onFacebookClicked() }
        view.requireViewById<View>(R.id.registrationTerms).setOnClickListener { presenter.onTermsClicked() }
        view.requireViewById<View>(R.id.registrationPrivacy).setOnClickListener { presenter.onPrivacyClicked() }
        view.requireViewById<View>(R.id.registrationHelp).setOnClickListener { presenter.onHelpClicked() }
        // Runs last, once the fields hold the Session values and every click is wired.
        presenter.bindView()
    }

    /**
     * Looks the widget up in the current view on each call, so no widget is held past
     * onDestroyView. Before the view exists, or after it is gone, requireView throws
     * IllegalStateException. A missing id makes requireViewById throw IllegalArgumentException.
     */
    private fun <T : View> field(id: Int): T = requireView().requireViewById(id)
    private val email get() = field<EditText>(R.id.registrationEmail)
    private val name get() = field<EditText>(R.id.registrationName)
    private val password get() = field<EditText>(R.id.registrationPassword)
    private val emailOptIn get() = field<CheckBox>(R.id.registrationEmailOptIn)
    private val smsOptIn get() = field<CheckBox>(R.id.registrationSmsOptIn)

    override fun getEmail(): String = email.text.toString()
    override fun getName(): String = name.text.toString()
    override fun getPassword(): String = password.text.toString()
    /**
     * The opt-ins reach the presenter as text: a checked e-mail box gives "true" and an unchecked
     * one gives "false". The secondary value is the SMS box.
     */
    override fun getPrimaryValue(): String = emailOptIn.isChecked.toString()
    override fun getSecondaryValue(): String = smsOptIn.isChecked.toString()

    override fun setTitle(resId: Int) = field<TextView>(R.id.registrationTitle).setText(resId)
    override fun setEmailHint(hint: String) { email.hint = hint }
    override fun setNameHint(hint: String) { name.hint = hint }
    override fun setPasswordHint(hint: String) { password.hint = hint }
    /**
     * The secondary hint and label belong to the SMS opt-in, and the primary label to the e-mail
     * opt-in. A hidden box is GONE and takes no space.
     */
    override fun setSecondaryHint(hint: String) { smsOptIn.hint = hint }
    override fun setPrimaryLabel(visible: Boolean) { emailOptIn.visibility = if (visible) View.VISIBLE else View.GONE }
    override fun setSecondaryLabel(visible: Boolean) { smsOptIn.visibility = if (visible) View.VISIBLE else View.GONE }

    override fun setEmailError(message: String) { email.error = message }
    override fun setNameError(message: String) { name.error = message }
    override fun setPasswordError(message: String) { password.error = message }
    /**
     * All three clearing calls only remove the error marks of the e-mail, name and password
     * fields.
     */
    override fun clearErrors() = clearFieldErrors()
    override fun clearFieldErrors() = listOf(email, name, password).forEach { it.error = null }
    override fun hideErrorLabels() = clearFieldErrors()
    override fun showErrorSnackBar(message: String) = ToastUtils.makeStyledSnackbar(requireView(), message, Snackbar.LENGTH_LONG).show()
    override fun showErrorDialog(title: String, message: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setPositiveButton(R.string.OK, null).show()
    }
    /**
     * These casts are not safe casts, so under a host other than RegistrationActivity they throw
     * ClassCastException.
     */
    override fun showNoNetworkSnackBar() = (activity as RegistrationActivity).showNoNetworkSnackBar()
    override fun showUnavailable() = showErrorSnackBar(getString(R.string.server_error))

    /** The form has no dropdown: nothing fills one or reads its choice. */
    override fun setSpinnerVisible(visible: Boolean) {}
    override fun showProgressBar() = (activity as RegistrationActivity).showBlockingProgressBar()
    override fun hideProgressBar() = (activity as RegistrationActivity).hideBlockingProgressBar()

    /**
     * Hides both social buttons. showGoogleButton and showFacebookButton then bring each one back
     * separately, while the section around them is switched on its own.
     */
    override fun resetSocialButtons() {
        field<View>(R.id.registrationGoogle).visibility = View.GONE
        field<View>(R.id.registrationFacebook).visibility = View.GONE
    }
    override fun setSocialButtonsVisible(visible: Boolean) = setSocialSectionVisible(visible)
    override fun setSocialSectionVisible(visible: Boolean) {
        field<View>(R.id.registrationSocial).visibility = if (visible) View.VISIBLE else View.GONE
    }
    override fun showSocialDivider() { field<View>(R.id.registrationSocialDivider).visibility = View.VISIBLE }
    override fun showGoogleButton() { field<View>(R.id.registrationGoogle).visibility = View.VISIBLE }
    override fun showFacebookButton() { field<View>(R.id.registrationFacebook).visibility = View.VISIBLE }

    /** Social sign-in runs on the log-in screen. */
    override fun loginWith(provider: SocialLoginProvider) = startActivity(Intent(activity, LoginActivity::class.java))
    /**
     * The tokens and the provider are dropped; the user is only sent to the log-in screen.
     */
    override fun loginWithCredentials(accessToken: String, refreshToken: String, provider: SocialLoginProvider) = loginWith(provider)
    override fun showSavedCredentials() {}

    /** The form is valid: what was entered goes to Session and the host sends it. */
    override fun navigateNext() {
        // Session is written before the host is called, because the registration is read from
        // Session when it is sent. If the host is not a RegistrationActivity, Session still
        // changes but nothing is sent.
        Session.email = getEmail()
        Session.name = getName()
        Session.password = getPassword()
        Session.isEmailOptIn = emailOptIn.isChecked
        Session.isSmsOptIn = smsOptIn.isChecked
        (activity as? RegistrationActivity)?.onRegisterClicked()
    }
    /**
     * After errors the same path is taken: the current values overwrite Session and the host is
     * asked again.
     */
    override fun navigateNextAfterErrors() = navigateNext()
    override fun finishRegistration() = finish()

    override fun openTerms() = openPage("TermsAndConditions")
    override fun openPrivacy() = openPage("PrivacyPolicy")
    override fun openHelp() = openPage("HelpDesk")

    /**
     * The extra names which page WebViewActivity shows, one of the three keys above.
     */
    private fun openPage(content: String) =
        startActivity(Intent(activity, WebViewActivity::class.java).putExtra("WebViewContent", content))
}
