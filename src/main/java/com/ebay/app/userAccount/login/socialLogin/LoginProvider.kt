package com.ebay.app.userAccount.login.socialLogin

/**
 * Signs a user in with an outside service, for the login screen.
 */
interface LoginProvider
