package com.ebay.app.userAccount.models

import com.google.gson.annotations.SerializedName

/**
 * A signed-in user: who it is, the classic session token, and the OAuth tokens when OAuth is on.
 */
data class UserAuthentication(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("user_email") val userEmail: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val tokenExpirationTime: Long = 0,
    @SerializedName("session_state") val sessionState: String? = null,
    @Transient val oauthResponse: OauthAuthentication? = null
)
