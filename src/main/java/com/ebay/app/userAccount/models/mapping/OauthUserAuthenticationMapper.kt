/*
 * Fills only the OAuth fields of a UserAuthentication from stored tokens.
 */
package com.ebay.app.userAccount.models.mapping

import com.ebay.app.common.network.RawMapper
import com.ebay.app.userAccount.models.OauthAuthentication
import com.ebay.app.userAccount.models.UserAuthentication

/**
 * Makes a [UserAuthentication] from stored OAuth tokens.
 */
class OauthUserAuthenticationMapper : RawMapper<UserAuthentication, OauthAuthentication> {
    /**
     * userId, userEmail and token stay null; raw itself is kept in oauthResponse, which Gson
     * leaves out of JSON because the field is transient.
     */
    override fun mapFromRaw(raw: OauthAuthentication): UserAuthentication =
        UserAuthentication(
            accessToken = raw.accessToken,
            refreshToken = raw.refreshToken,
            tokenExpirationTime = raw.expirationTimeInSeconds,
            sessionState = raw.sessionState,
            oauthResponse = raw
        )
}
