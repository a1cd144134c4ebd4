/*
 * Collects API configuration, endpoints, credentials and auth settings through small builders, and
 * publishes one shared ApiRegistry. configure runs a caller's block on a fresh Builder, then
 * builds the registry from that builder's apiConfig and endpoints. An EndpointContext copies the
 * Builder's credentials as headers when it is created. It lazily builds an Endpoint from its own
 * fields, its EnvironmentContext and the Builder's auth methods. PortEndpointBuilder and
 * EndpointBuilder copy a context's host or path and its headers, and produce CapiSettings or
 * PapiSettings, matching the context's capiSettings and papiSettings field types.
 */
package com.ebay.app.common.networking.api

import com.ebay.app.common.config.ApiConfig
import com.ebay.app.common.utils.AppSettings
import com.ebay.core.networking.api.BasicAuth
import com.ebay.core.networking.api.CapiSettings
import com.ebay.core.networking.api.Endpoint
import com.ebay.core.networking.api.EndpointConfig
import com.ebay.core.networking.api.PapiSettings

/**
 * Registry of the configured API types and endpoints, set up once through [configure].
 */
class ApiRegistry private constructor(
    val apiConfig: ApiConfig,
    val endpoints: Map<String, Endpoint>
) {
    companion object {
        /**
         * Reading instance before configure has run throws UninitializedPropertyAccessException,
         * and each later configure call replaces it.
         */
        @JvmStatic
        lateinit var instance: ApiRegistry
            private set

        /**
         * The block must assign apiConfig, because the lateinit property is read when the registry
         * is built and throws if it is unset; endpoints is handed over as the builder's own map.
         */
        fun configure(block: Builder.() -> Unit) {
            instance = Builder().apply(block).run { ApiRegistry(apiConfig, endpoints) }
        }
    }

    class Builder {
        lateinit var apiConfig: ApiConfig
        /**
         * These are the defaults when the block leaves them alone: user ID authentication, an
         * empty credential value and basic HTTP auth.
         */
        var userAuthMethod: Endpoint.UserAuthenticationMethod = Endpoint.UserAuthenticationMethod.USER_ID
        var credentialValue: String = ""
        var httpAuthMethod = Endpoint.HttpAuthMethod.BASIC

        val endpoints: MutableMap<String, Endpoint> = mutableMapOf()

        // Placeholder credentials, replaced through setCredentials
        val credentials = mutableListOf<BasicAuth>(BasicAuth("bogus", "bogus"))

        /**
         * Replaces the whole list, dropping the default entry, and calling it with no pairs leaves
         * the list empty; each pair becomes BasicAuth(first, second).
         */
        fun setCredentials(vararg credential: Pair<String, String>) {
            credentials.clear()
            credentials.addAll(credential.map { BasicAuth(it.first, it.second) })
        }
    }

    class ApiConfigBuilder {
        /**
         * Every type starts as CAPI except apiTypeY, which starts as MAPI.
         */
        private var apiTypeA: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeB: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeC: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeD: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeE: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeF: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeG: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeH: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeI: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeJ: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeK: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeL: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeM: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeN: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeO: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeP: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeQ: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeR: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeS: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeT: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeU: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeV: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeW: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeX: ApiConfig.ApiType = ApiConfig.ApiType.CAPI
        private var apiTypeY: ApiConfig.ApiType = ApiConfig.ApiType.MAPI

        fun setApiTypeA(apiType: ApiConfig.ApiType) {
            apiTypeA = apiType
        }

        fun setApiTypeC(apiType: ApiConfig.ApiType) {
            apiTypeC = apiType
        }

        /**
         * Passes all 25 values by position from A to Y, so their order must match the parameter
         * order of the ApiConfig constructor.
         */
        fun build(): ApiConfig {
            return ApiConfig(
                apiTypeA,
                apiTypeB,
                apiTypeC,
                apiTypeD,
                apiTypeE,
                apiTypeF,
                apiTypeG,
                apiTypeH,
                apiTypeI,
                apiTypeJ,
                apiTypeK,
                apiTypeL,
                apiTypeM,
                apiTypeN,
                apiTypeO,
                apiTypeP,
                apiTypeQ,
                apiTypeR,
                apiTypeS,
                apiTypeT,
                apiTypeU,
                apiTypeV,
                apiTypeW,
                apiTypeX,
                apiTypeY
            )
        }
    }

    /**
     * Holds the Builder whose auth settings and credentials the endpoint contexts read, plus an
     * initializer block for an EndpointContext; name and host feed each lazily built Endpoint.
     */
    class EnvironmentContext(val apiContext: Builder, val initializer: EndpointContext.() -> Unit) {
        var name: String = ""
        var host: String = "media.example"
    }

    class EndpointContext(val environmentContext: EnvironmentContext) {

        lateinit var name: String
        var capiSettings: CapiSettings? = null
        var papiSettings: PapiSettings? = null

        var endpointConfig: EndpointConfig? = null

        var isSecure: Boolean = false

        var path: String = ""
        var host: String = ""

        /**
         * Copied when the context is created, so credentials set on the Builder afterwards do not
         * reach this context.
         */
        val headers: MutableList<BasicAuth> = environmentContext.apiContext.credentials.toMutableList()

        // Built on first access from the settings collected so far
        val classifiedsApiConstants: Endpoint by lazy {
            // The lazy value is computed once, so fields changed after the first read are not
            // reflected; building it also reads the AppSettings singleton.
            Endpoint(
                AppSettings.getInstance(),
                environmentContext.apiContext.httpAuthMethod,
                environmentContext.apiContext.userAuthMethod,
                environmentContext.name,
                isSecure,
                host,
                capiSettings,
                papiSettings,
                endpointConfig,
                environmentContext.host
            )
        }
    }

    /**
     * Builds CapiSettings for one EndpointContext, defaulting to HTTPS on port 443 and to the
     * context's host as it was when this builder was created; setHost changes only this copy.
     */
    class PortEndpointBuilder(private val endpointContext: EndpointContext) {
        private var protocol = Endpoint.Protocol.HTTPS
        private var host: String = endpointContext.host
        private var port = 443
        /**
         * Must be assigned before build, otherwise build throws
         * UninitializedPropertyAccessException.
         */
        lateinit var path: String
        private val headers = endpointContext.headers.toMutableList()

        fun setHost(host: String) {
            this.host = host
        }

        /**
         * The credential value is read from the Builder at build time, while the headers were
         * copied when this builder was constructed.
         */
        fun build(): CapiSettings {
            return CapiSettings(
                protocol,
                host,
                port,
                path,
                endpointContext.environmentContext.apiContext.credentialValue,
                headers
            )
        }
    }

    /**
     * Builds PapiSettings over HTTPS, starting from the context's path as the base path;
     * setBasePath replaces that copy, and path must be assigned before build.
     */
    class EndpointBuilder(endpointContext: EndpointContext) {
        private var protocol = Endpoint.Protocol.HTTPS
        private var basePath: String = endpointContext.path
        lateinit var path: String
        private val headers = endpointContext.headers.toMutableList()

        fun setBasePath(path: String) {
            this.basePath = path
        }

        fun build(): PapiSettings {
            return PapiSettings(protocol, basePath, path, headers)
        }
    }
}
