/*
 * Base social login configuration. Google and Facebook support are read from Firebase Remote
 * Config booleans that default to false. Subclasses supply the login provider and the deep-link
 * fetch, and every config creates a plain SocialLoginSession.
 */
package com.ebay.app.userAccount.login.socialLogin

import android.content.Context
import android.net.Uri
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager

abstract class SocialLoginConfig {
    fun supportsGoogleLogin(): Boolean {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bSupportsGoogleLogin", false)
    }

    open fun supportsFacebookLogin(): Boolean {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bSupportsFacebookLogin", false)
    }

    fun createSession(): SocialLoginSession {
        return SocialLoginSession()
    }

    abstract fun createLoginProvider(): LoginProvider
    abstract fun fetchDeepLink(context: Context, completion: (Uri) -> Unit)

    /**
     * Turns off Facebook support and deep links and returns a no-op provider. supportsGoogleLogin
     * is not open, so it still follows the remote flag.
     */
    class DisabledSocialLoginConfig : SocialLoginConfig() {
        override fun supportsFacebookLogin(): Boolean {
            return false
        }

        override fun createLoginProvider(): LoginProvider {
            return NoOpLoginProvider()
        }

        override fun fetchDeepLink(context: Context, completion: (Uri) -> Unit) {
            // Do nothing
        }
    }

    companion object
}
