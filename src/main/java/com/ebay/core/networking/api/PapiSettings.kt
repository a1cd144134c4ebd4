package com.ebay.core.networking.api

/**
 * Where the JSON API is reached: scheme, host and path, and the Basic credentials to try.
 */
class PapiSettings(
    val scheme: Endpoint.Protocol,
    val host: String,
    val path: String,
    val basicAuths: List<BasicAuth>
)
