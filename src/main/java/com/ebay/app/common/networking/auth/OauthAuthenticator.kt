package com.ebay.app.common.networking.auth

import com.ebay.app.userAccount.login.EcgAuthManager
import com.ebay.core.logging.Logger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

/**
 *  Performs oauth authentication
 */
internal class OauthAuthenticator
/** Creates a new instance of the authenticator.  */
@JvmOverloads constructor(private val authenticationManager: EcgAuthManager = EcgAuthManager.instance) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {

        // If the necessary header is absent then return null.
        val authenticationValue = response.header("WWW-Authenticate")
        // Without a challenge header there is no retry, and OkHttp returns the failed response to
        // the caller.
        if (authenticationValue.isNullOrEmpty()) {
            log("Received authenticate call, but without WWW-Authenticate header, not rotating credentials")
            return null
        }

        // If we've already tried to send a request more than once then return null.
        val responseCount = countPriorResponses(response)
        // The count includes this response. It is 1 on the first failure and 2 once a retried
        // request fails, so only one retry is made.
        if (responseCount > 1) {
            log("Response failed too many times, so quitting")
            return null
        }

        // Get the auth header from the auth manager.
        val authHeader = authenticationManager.getValidAccessToken()

        // If there is a header then add it to a new request.
        // If there's no header then return null.
        return if (authHeader.isNotEmpty()) {
            response.request.newBuilder()
                .header("Authorization", authHeader)
                .build()
        } else {
            // With no access token available there is no retry, and the failed response is
            // returned to the caller.
            null
        }

    }

    /**
     * To avoid endless retries counts the response and its prior responses, stopping after three.
     * @return the number of responses in the chain.
     */
    private fun countPriorResponses(response: Response?): Int {

        var responseCount = 0

        var altResponse = response
        // The count is capped at 3, which is enough because the caller only checks whether it is
        // above 1.
        while (altResponse != null && responseCount <= 2) {
            altResponse = altResponse.priorResponse
            responseCount++
        }

        return responseCount
    }

    companion object {
        private fun log(message: String) {
            Logger.debug("OauthLogData", "OauthAuthenticator: " + message)
        }
    }
}
