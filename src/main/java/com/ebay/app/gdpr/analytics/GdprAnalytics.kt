/*
 * Analytics events for the GDPR consent dialog, with one stateless default implementation. Each
 * call builds a new AnalyticsTracker, sets the category Gdpr and sends one named event:
 * impression, accept or manage privacy.
 */
package com.ebay.app.gdpr.analytics

import com.ebay.app.common.analytics.AnalyticsTracker

interface GdprAnalytics {
    fun trackImpression()
    fun trackAccept()
    fun trackManagePrivacy()
}

object DefaultGdprAnalytics : GdprAnalytics {
    override fun trackImpression() {
        AnalyticsTracker().setCategory("Gdpr").sendEvent("GdprConsentImpression")
    }

    override fun trackAccept() {
        AnalyticsTracker().setCategory("Gdpr").sendEvent("GdprConsentAccept")
    }

    override fun trackManagePrivacy() {
        AnalyticsTracker().setCategory("Gdpr").sendEvent("GdprManagePrivacy")
    }
}
