package com.ebay.app.common.analytics

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.AppSettings
import com.ebay.core.logging.StringUtils
import io.fabric.sdk.android.Fabric

/**
 * An analytics implementation that gathers analytics into Crashlytics.
 */
object CrashlyticsTracker : AnalyticsManager.AnalyticsListener {

    /**
     * Stays null when Crashlytics is disabled in settings.
     */
    private var crashlytics: Fabric? = null

    private var logLevel = Log.INFO


    fun initialize(appInstance: AppContext) {
        val appSettings = AppSettings.getInstance()
        if (!appSettings.isCrashlyticsDisabled()) {
            crashlytics = Fabric.with(appInstance, Crashlytics())
            // The tracker is registered as a listener only when enabled, so disabled builds
            // receive no events.
            AnalyticsManager.getInstance().addListener(this)
        }
    }

    /**
     * Track our exceptions in crashlytics.
     */
    fun logException(e: Throwable) {
        // Exceptions reported before initialization, or while disabled, are silently dropped.
        if (!isInitialized()) {
            return
        }

        Crashlytics.logException(e)
    }

    /**
     * True only after initialize has run with Crashlytics enabled and its kits are set.
     */
    private fun isInitialized(): Boolean = crashlytics?.kits != null

    override fun onEvent(analyticsData: AnalyticsTracker) {
        logEvent(analyticsData.getAction(), analyticsData)
    }

    override fun onPageView(analyticsData: AnalyticsTracker) {
        logEvent(analyticsData.getPageName(), analyticsData)
    }

    /**
     * Screen views are logged under the event name, not the page view name.
     */
    override fun onScreenView(analyticsData: AnalyticsTracker) {
        logEvent(analyticsData.getAction(), analyticsData)
    }

    private fun logEvent(name: String?, analyticsData: AnalyticsTracker) {
        // Check if Crashlytics is initialized
        if (!isInitialized()) {
            return
        }

        // Log the event with the AnalyticsData content
        Crashlytics.log(logLevel, if(StringUtils.isBlank(name)) "UnknownLabel" else name, analyticsData.toString())
    }
}
