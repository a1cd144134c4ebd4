package com.ebay.app.userAccount

import com.ebay.app.userAccount.models.UserAuthentication
import io.reactivex.Single

/**
 * Signs a user in with a user name and password.
 */
interface UserAuthenticator {
    fun authenticate(username: String, password: String): Single<UserAuthentication>
}
