package com.ebay.app.gdpr.config

import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager

/**
 * defaultGdprEnabled is the fallback for the remote "bGdprEnabled" key. The remote value is read
 * once, on first access of gdprEnabled.
 */
open class DefaultGdprConfig(val defaultGdprEnabled: Boolean = false,
                             private val remoteConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig()) {

    // Whether GDPR is enabled, read from remote config with defaultGdprEnabled as fallback
    val gdprEnabled: Boolean by lazy { remoteConfig.getBoolean("bGdprEnabled", defaultGdprEnabled) }

    /**
     * Empty by default; subclasses may override it.
     */
    open val placeholderValue: String = ""

    /**
     * Empty by default; subclasses may override it.
     */
    open val placeholderValueTwo: String = ""

    val consentCompletedRedirect = "consent.completed.redirect"

    companion object Instance {
        /**
         * Lets Java callers use DefaultGdprConfig.getInstance() instead of going through the
         * Instance companion.
         */
        @JvmStatic
        val instance: DefaultGdprConfig by lazy {
            DefaultGdprConfigHolder.defaultConfig
        }
    }

    // Holds the single default configuration returned by instance.
    private object DefaultGdprConfigHolder {
        /**
         * Built with defaults, so GDPR is off unless remote config enables it.
         */
        val defaultConfig: DefaultGdprConfig = DefaultGdprConfig()
    }
}
