package com.ebay.core.networking.api

/**
 * Where the OAuth service of an endpoint is reached.
 */
class EndpointConfig(val protocol: Endpoint.Protocol, val host: String)
