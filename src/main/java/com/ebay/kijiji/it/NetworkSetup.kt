package com.ebay.kijiji.it

import com.ebay.app.common.networking.api.ApiRegistry
import com.ebay.app.common.networking.api.BuilderProductionInit
import com.ebay.app.common.networking.api.BuilderSecureInit
import com.ebay.core.networking.api.CapiSettings
import com.ebay.core.networking.api.Endpoint
import com.ebay.core.networking.api.EndpointConfig
import com.ebay.core.networking.api.PapiSettings

/**
 * Registers the Italian site's backend environment: the classic XML API (CAPI) under api/v1 and
 * the JSON API (PAPI) under papi. When the system property classifieds.server.port names a port,
 * the environment is served over plain HTTP by a classifieds server on this machine at that port.
 */
object NetworkSetup {
    const val SERVER_PORT_PROPERTY = "classifieds.server.port"
    private const val API_HOST = "api.classifieds.example"
    private const val WEB_HOST = "www.classifieds.example"
    private const val LOCAL_HOST = "localhost"
    private const val CAPI_PATH = "api/v1"
    private const val CAPI_VERSION = "1.0"
    private const val PAPI_PATH = "papi"

    @JvmStatic
    fun install() {
        val localPort = System.getProperty(SERVER_PORT_PROPERTY)?.toIntOrNull()
        ApiRegistry.configure {
            apiConfig = ApiRegistry.ApiConfigBuilder().build()
            val environment = ApiRegistry.EnvironmentContext(this, BuilderProductionInit).apply {
                name = "Production"
                host = WEB_HOST
            }
            val endpoint = ApiRegistry.EndpointContext(environment).apply {
                environment.initializer(this)
                val protocol: Endpoint.Protocol
                val port: Int
                if (localPort != null) {
                    protocol = Endpoint.Protocol.HTTP
                    host = LOCAL_HOST
                    port = localPort
                } else {
                    BuilderSecureInit(this)
                    protocol = Endpoint.Protocol.HTTPS
                    host = API_HOST
                    port = 443
                }
                capiSettings = CapiSettings(protocol, host, port, CAPI_PATH, CAPI_VERSION, headers)
                papiSettings = PapiSettings(protocol, host, PAPI_PATH, headers, port)
                endpointConfig = EndpointConfig(protocol, if (localPort != null) "$host:$port" else host)
            }
            endpoints[endpoint.name] = endpoint.classifiedsApiConstants
        }
    }
}
