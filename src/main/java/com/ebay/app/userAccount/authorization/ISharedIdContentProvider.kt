package com.ebay.app.userAccount.authorization

import com.ebay.app.userAccount.models.OauthAuthentication

/**
 * Shares the OAuth login with the company's other apps through their content provider. No such
 * app is reachable here, so the provider is off and holds no login.
 */
interface ISharedIdContentProvider {
    fun isSharedIdEnabled(): Boolean
    fun getAuthentication(): OauthAuthentication?
    fun hasRefreshToken(): Boolean
    fun storeAuthentication(authentication: OauthAuthentication, expirationTime: Long)
    fun getExpirationTime(): Long

    companion object {
        private val disabled = object : ISharedIdContentProvider {
            override fun isSharedIdEnabled() = false
            override fun getAuthentication(): OauthAuthentication? = null
            override fun hasRefreshToken() = false
            override fun storeAuthentication(authentication: OauthAuthentication, expirationTime: Long) {}
            override fun getExpirationTime() = 0L
        }

        fun getInstance(): ISharedIdContentProvider = disabled
    }
}
