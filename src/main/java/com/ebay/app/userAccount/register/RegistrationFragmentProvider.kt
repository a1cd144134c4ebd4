package com.ebay.app.userAccount.register

import com.ebay.app.userAccount.register.fragments.RegistrationFormFragment

/**
 * The site's registration flow, handed out by AppConfig to the registration screen: it makes the
 * native form, and names the tag the form is shown under.
 */
open class RegistrationFragmentProvider {
    open fun createFormFragment(): RegistrationFormFragment = RegistrationFormFragment()

    /** The registration screen shows a fragment under its class name. */
    open val currentTag: String
        get() = RegistrationFormFragment::class.java.name
}
