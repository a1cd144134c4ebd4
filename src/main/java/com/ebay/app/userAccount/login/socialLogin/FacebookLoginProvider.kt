package com.ebay.app.userAccount.login.socialLogin

/**
 * Stands in for the Facebook sign-in SDK flow, which can't run here: it signs no one in.
 */
class FacebookLoginProvider : LoginProvider
