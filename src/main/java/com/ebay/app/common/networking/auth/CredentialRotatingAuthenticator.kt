package com.ebay.app.common.networking.auth

import com.ebay.app.common.config.ApiConfig
import com.ebay.app.common.utils.AppSettings
import com.ebay.core.logging.Logger
import com.ebay.core.networking.api.BasicAuth
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 *  Rotate the credentials used for authentication on each attempt to access the endpoint.
 */
class CredentialRotatingAuthenticator
/**
 * Rotation state lives in this instance, so all requests through one client share the same
 * counter.
 */
@JvmOverloads constructor(apiType: ApiConfig.ApiType, appSettings: AppSettings = AppSettings.getInstance()) : Authenticator {

    /** List of credentials to use. */
    private val credentials: List<BasicAuth>

    /** Index of the credentials to use, advanced on each authenticate call */
    private var attemptCount: Int = 0

    // Credentials are read once here, so later endpoint changes do not reach an existing instance.
    init {
        this.credentials = if (apiType == ApiConfig.ApiType.CAPI) {
            appSettings.endpoint.capiSettings?.basicAuths ?: emptyList()
        } else {
            appSettings.endpoint.papiSettings?.basicAuths ?: emptyList()
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? {

        // Only rotate the credentials if the server sent a WWW-Authenticate header.
        val authenticationValue = response.header("WWW-Authenticate")

        if (authenticationValue.isNullOrEmpty()) {
            Logger.debug("CredentialRotatingAuthenticator", "Received authenticate call, but without WWW-Authenticate header, not rotating credentials")
            return null
        }

        if (credentials.isEmpty()) {
            Logger.debug("CredentialRotatingAuthenticator", "Received authenticate call, but no credentials are configured")
            return null
        }

        // The counter advances before the credentials are read, so with three credentials the
        // successive challenges use indices 1, 2, 0, 1. With a single credential, index 0 is
        // always used.
        attemptCount++

        val nextCredentials = getCurrentCredentials()

        // Only the user name is logged; the password is masked.
        Logger.debug("CredentialRotatingAuthenticator", String.format("Attempting new credentials %s : %s", nextCredentials.user, "****"))

        return response.request.newBuilder()
                .header("Authorization", Credentials.basic(nextCredentials.user, nextCredentials.password))
                .build()
    }

    /**
     * Returns the credentials at the current index, wrapping back to the first when out of range.
     */
    fun getCurrentCredentials(): BasicAuth {

        if (attemptCount < 0 || attemptCount >= credentials.size) {
            attemptCount = 0
        }

        return credentials[attemptCount]
    }
}
