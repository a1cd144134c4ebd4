package com.ebay.core.networking.api

/**
 * Where the JSON API is reached: scheme, host, path and port (the scheme's default unless given),
 * and the Basic credentials to try.
 */
class PapiSettings(
    val scheme: Endpoint.Protocol,
    val host: String,
    val path: String,
    val basicAuths: List<BasicAuth>,
    val port: Int = if (scheme == Endpoint.Protocol.HTTPS) 443 else 80
)
