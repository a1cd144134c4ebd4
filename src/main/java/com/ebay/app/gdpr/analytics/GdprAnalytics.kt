package com.ebay.app.gdpr.analytics

import com.ebay.app.common.analytics.AnalyticsTracker

interface GdprAnalytics {
    fun trackImpression()
    fun trackAccept()
    fun trackManagePrivacy()
}

object DefaultGdprAnalytics : GdprAnalytics {
    override fun trackImpression() {
        AnalyticsTracker().trackEvent("GdprConsentImpression")
    }

    override fun trackAccept() {
        AnalyticsTracker().trackEvent("GdprConsentAccept")
    }

    override fun trackManagePrivacy() {
        AnalyticsTracker().trackEvent("GdprManagePrivacy")
    }
}
