package com.ebay.app.gdpr.consent

import com.ebay.app.common.analytics.AnalyticsManager
import com.ebay.app.common.apptentive.ApptentiveWrapper
import com.ebay.app.common.callbacks.ActivityEventListener
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.gdpr.config.DefaultGdprConfig

/**
 * Interactor that updates consents for various GDPR components that can be disabled.
 */
class GdprConsentUpdater(
    private val gdprConfig: DefaultGdprConfig = DefaultAppConfig.getInstance().gdprConfig,
    private val adobeProvider: ActivityEventListener = DefaultAppConfig.getInstance().adobeProvider,
    private val analytics: AnalyticsManager? = AnalyticsManager.getInstance(),
    private val apptentive: ApptentiveWrapper = ApptentiveWrapper.getInstance()
) {

    /**
     * Apply consent to various GDPR components, depending on whether the user has consented to
     * these components.
     *
     * @param accepted `true` if the user has agreed to all components. `false` if the user has
     * declined to consent to optional components and just wants to use the app with what is
     * necessary to operate it.
     */
    fun updateConsent(accepted: Boolean) {
        // A decline is honoured only when GDPR is enabled (remote value, else the default). If it
        // is not, every component is enabled, so accepted=false still gives true.
        val enableConsent: Boolean = !gdprConfig.gdprEnabled || accepted
        updateAdobe(enableConsent)
        updateAnalytics(enableConsent)
        updateApptentive(enableConsent)
    }

    private fun updateAdobe(enabled: Boolean) {
        adobeProvider.onVisibilityChanged(enabled)
    }

    private fun updateAnalytics(enabled: Boolean) {
        // analytics may be null, and then nothing is updated.
        analytics?.setEnabled(enabled)
    }

    /**
     * A false value does nothing here, because this method never unregisters Apptentive.
     */
    private fun updateApptentive(enabled: Boolean) {
        if (enabled) {
            apptentive.register()
        }
    }
}
