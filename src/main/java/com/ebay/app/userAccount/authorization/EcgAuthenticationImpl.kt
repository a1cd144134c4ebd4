package com.ebay.app.userAccount.authorization

import com.ebay.app.common.network.ApiProxy
import com.ebay.app.userAccount.UserAuthenticator
import com.ebay.app.userAccount.models.UserAuthentication
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Signs in with the classic API's user login, which answers the user's id, e-mail and session
 * token. The call runs on an io thread, as the caller subscribes on its own.
 */
class EcgAuthenticationImpl(private val sessionId: String?, private val userInitiated: Boolean) : UserAuthenticator {

    override fun authenticate(username: String, password: String): Single<UserAuthentication> =
        Single.fromCallable {
            val response = ApiProxy.getInstance().loginWithCredentials(sessionId ?: "", username, password).execute()
            val login = response.body()
            if (!response.isSuccessful || login == null) {
                throw HttpException(response)
            }
            UserAuthentication(userId = login.userId, userEmail = login.email ?: username, token = login.token)
        }.subscribeOn(Schedulers.io())
}
