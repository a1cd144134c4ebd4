package com.ebay.app.userAccount.register

/**
 * The site's registration flow, handed out by AppConfig to the registration screen.
 */
open class RegisterHandler
