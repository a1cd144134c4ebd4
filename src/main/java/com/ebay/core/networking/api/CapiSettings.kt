package com.ebay.core.networking.api

/**
 * Where the classic (XML) API is reached: scheme, host, port and base path, the API version sent
 * in X-ECG-VER, and the Basic credentials to try.
 */
class CapiSettings(
    val scheme: Endpoint.Protocol,
    val host: String,
    val port: Int,
    val basePath: String,
    val version: String,
    val basicAuths: List<BasicAuth>
)
