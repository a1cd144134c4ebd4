package com.ebay.core.networking.api

/**
 * One user name and password pair for HTTP Basic authentication.
 */
data class BasicAuth(val user: String, val password: String)
