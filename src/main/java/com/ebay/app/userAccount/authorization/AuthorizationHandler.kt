package com.ebay.app.userAccount.authorization

/**
 * How the site authorizes its users, handed out by AppConfig; [Default] is the plain one.
 */
interface AuthorizationHandler {
    class Default : AuthorizationHandler
}
