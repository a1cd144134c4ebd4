package com.ebay.app.userAccount.models

import com.google.gson.annotations.SerializedName

/**
 * The token answer of the OAuth service, and the form in which tokens are stored.
 */
data class OauthAuthentication(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expirationTimeInSeconds: Long = 0,
    @SerializedName("session_state") val sessionState: String? = null
) {
    companion object {
        fun authenticationForStorage(
            accessToken: String?,
            refreshToken: String?,
            sessionState: String?,
            expirationTimeInSeconds: Long
        ) = OauthAuthentication(accessToken, refreshToken, expirationTimeInSeconds, sessionState)
    }
}
