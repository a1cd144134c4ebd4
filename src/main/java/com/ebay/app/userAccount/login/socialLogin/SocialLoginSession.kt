package com.ebay.app.userAccount.login.socialLogin

/**
 * One attempt to sign in with an outside service.
 */
class SocialLoginSession
