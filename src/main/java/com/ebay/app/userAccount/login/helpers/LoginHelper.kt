package com.ebay.app.userAccount.login.helpers

/**
 * Login helpers shared by the login and registration screens.
 */
object LoginHelper {
    /**
     * Smart Lock for Passwords needs the credentials API of Google Play services, which this build
     * does not have, so it is never offered.
     */
    @JvmStatic
    fun isSmartLockEnabled(): Boolean = false
}
