package com.ebay.app.userAccount.authorization

import com.ebay.app.common.networking.EcgOauthApi
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.userAccount.UserAuthenticator
import com.ebay.app.userAccount.models.OauthAuthentication
import com.ebay.app.userAccount.models.UserAuthentication
import io.reactivex.Single
import retrofit2.Call

/**
 * Signs in with the endpoint's OAuth service: a password grant, a refresh of the access token,
 * and the exchange of an authorization code.
 */
class OauthAuthenticationImpl(private val appSettings: AppSettings = AppSettings.getInstance()) : UserAuthenticator {

    override fun authenticate(username: String, password: String): Single<UserAuthentication> =
        EcgOauthApi().createService().login("password", username, password)

    fun refreshToken(refreshToken: String): Call<OauthAuthentication?> =
        EcgOauthApi().createService().refreshToken("refresh_token", refreshToken)

    fun exchange(code: String): Single<UserAuthentication> =
        EcgOauthApi().createService().exchange("authorization_code", code)
}
