package com.ebay.app.userAccount.login.socialLogin

/**
 * The provider of a configuration without social login: it signs no one in.
 */
class NoOpLoginProvider : LoginProvider
