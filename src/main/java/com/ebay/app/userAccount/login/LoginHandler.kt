package com.ebay.app.userAccount.login

/**
 * The site's hooks into the login flow, handed out by AppConfig. The push registrar tells it when
 * a new push token has been registered; the default does nothing more.
 */
open class LoginHandler {
    open fun onPushTokenRegistered() {}
}
