package com.ebay.app.userAccount.register.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.userAccount.models.UserRegistration
import com.ebay.app.userAccount.register.Session
import com.ebay.app.userAccount.register.activities.RegistrationActivity
import com.google.android.material.snackbar.Snackbar

/**
 * The native registration form: e-mail, name, password, the e-mail and SMS opt-ins and a profile
 * picture. What is entered goes to Session and the host sends it. After a failed attempt the
 * arguments "errorType" and "errorMsg" name the field at fault and the server's message.
 */
class RegistrationFormFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.registration_form_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<EditText>(R.id.registrationEmail).setText(Session.email)
        view.requireViewById<EditText>(R.id.registrationName).setText(Session.name)
        view.requireViewById<CheckBox>(R.id.registrationEmailOptIn).isChecked = Session.isEmailOptIn
        view.requireViewById<CheckBox>(R.id.registrationSmsOptIn).isChecked = Session.isSmsOptIn
        view.requireViewById<View>(R.id.registrationPicture).setOnClickListener {
            (activity as? RegistrationActivity)?.openGalleryOrRequestPermission()
        }
        view.requireViewById<View>(R.id.registrationSubmit).setOnClickListener { submit(view) }
        showError(view)
    }

    private fun submit(view: View) {
        Session.email = view.requireViewById<EditText>(R.id.registrationEmail).text.toString()
        Session.name = view.requireViewById<EditText>(R.id.registrationName).text.toString()
        Session.password = view.requireViewById<EditText>(R.id.registrationPassword).text.toString()
        Session.isEmailOptIn = view.requireViewById<CheckBox>(R.id.registrationEmailOptIn).isChecked
        Session.isSmsOptIn = view.requireViewById<CheckBox>(R.id.registrationSmsOptIn).isChecked
        (activity as? RegistrationActivity)?.onRegisterClicked()
    }

    private fun showError(view: View) {
        val args = arguments ?: return
        val errorType = args.getSerializable("errorType") as UserRegistration.RegistrationField? ?: return
        val message = args.getString("errorMsg") ?: getString(R.string.Registration_invalid_input)
        when (errorType) {
            UserRegistration.RegistrationField.EMAIL -> view.requireViewById<EditText>(R.id.registrationEmail).error = message
            UserRegistration.RegistrationField.NAME -> view.requireViewById<EditText>(R.id.registrationName).error = message
            UserRegistration.RegistrationField.PASSWORD -> view.requireViewById<EditText>(R.id.registrationPassword).error = message
            else -> ToastUtils.makeStyledSnackbar(view, message, Snackbar.LENGTH_LONG).show()
        }
    }
}
