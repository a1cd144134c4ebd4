package com.ebay.app.userAccount

/**
 * Logged when refreshing the OAuth access token fails.
 */
class EcgOauthTokenRefreshException(message: String, cause: Throwable) : Exception(message, cause)
