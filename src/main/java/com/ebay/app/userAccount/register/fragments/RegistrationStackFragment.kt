package com.ebay.app.userAccount.register.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.userAccount.register.Session

/**
 * Shown once the account is made: the account must be activated from the e-mail sent to the
 * address given; the button closes registration.
 */
class RegistrationStackFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.registration_stack_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<android.widget.TextView>(R.id.registrationSentTo).text =
            getString(R.string.registration_activation_sent, Session.email)
        view.requireViewById<View>(R.id.registrationDone).setOnClickListener { finish() }
    }
}
