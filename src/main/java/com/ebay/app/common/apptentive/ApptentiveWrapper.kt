package com.ebay.app.common.apptentive

import android.app.Application
import android.content.Context
import com.apptentive.android.sdk.Apptentive
import com.ebay.app.R
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.AppSettings

/**
 * Wrapper of the third-party Apptentive SDK with a shared, lazily created instance.
 */
class ApptentiveWrapper(private val sdkEnabled: Boolean = AppSettings.getInstance().isSdkEnabled(),
                        private val fallbackEnabled: Boolean = AppConfig.getInstance().isApptentiveEnabled()) {
    /**
     * Enabled only when isSdkEnabled is false and isApptentiveEnabled is true. Both are read when
     * the wrapper is built, so the shared instance keeps the values seen on first access.
     */
    private val apptentiveEnabledLazy = lazy { !sdkEnabled && fallbackEnabled }

    /**
     * Registers the Apptentive callbacks on the application when Apptentive is enabled.
     *
     * @param application the application instance
     */
    fun registerCallbacks(application: Application) {
        if (isEnabled()) {
            Apptentive.registerCallbacks(application)
        }
    }

    /**
     * Wrapper method of the Apptentive SDK register method.
     * Sends the global Application object, application's API key and key signature.
     */
    fun register() {
        if (isEnabled()) {
            val appContext = AppContext.getInstance()
            Apptentive.register(appContext, appContext.getString(R.string.app_apptentive_app_key),
                    appContext.getString(R.string.app_apptentive_app_signature))
            // Setup runs only after a successful register call and is skipped entirely when
            // disabled.
            ApptentiveSetup.setup(appContext)
        }
    }

    /**
     * Wrapper method of the Apptentive SDK engage method.
     * Engages the given event when Apptentive is enabled and a context is present.
     *
     * @param context the activity context
     * @param event the tracking event name
     */
    fun engage(context: Context?, event: String) {
        // A null context drops the event silently instead of failing.
        if (isEnabled() && context != null) {
            Apptentive.engage(context, event)
        }
    }

    /**
     * @return whether Apptentive is enabled.
     */
    private fun isEnabled() = apptentiveEnabledLazy.value

    companion object {
        private val sharedInstance by lazy { ApptentiveWrapper() }

        @JvmStatic
        fun getInstance(): ApptentiveWrapper = sharedInstance
    }
}
