package com.ebay.core.networking.api

import java.util.regex.Pattern

/**
 * One backend environment: its name, web host, how users and the app authenticate, and the
 * settings of its classic (CAPI), JSON (PAPI) and OAuth services.
 */
class Endpoint(
    val appSettings: Any?,
    val httpAuthMethod: HttpAuthMethod,
    val authenticationMethod: UserAuthenticationMethod,
    val name: String,
    val isSecure: Boolean,
    val host: String,
    val capiSettings: CapiSettings?,
    val papiSettings: PapiSettings?,
    val endpointConfig: EndpointConfig?,
    val environmentHost: String
) {
    /** Other hosts whose deep links are accepted; none is configured. */
    val alternateEndpoint: Endpoint? = null
    val fallbackEndpoint: Endpoint? = null

    /** A regular expression that matches this endpoint's web host. */
    val hostPattern: String
        get() = Pattern.quote(host)

    enum class Protocol(val value: String) {
        HTTP("http"),
        HTTPS("https");

        override fun toString() = value
    }

    enum class HttpAuthMethod {
        BASIC,
        OAUTH
    }

    enum class UserAuthenticationMethod {
        USER_ID,
        EMAIL
    }
}
