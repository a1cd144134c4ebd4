package com.ebay.app.userAccount

/**
 * Logged when exchanging a classic token for OAuth tokens fails.
 */
class EcgTokenExchangeException(message: String) : Exception(message)
