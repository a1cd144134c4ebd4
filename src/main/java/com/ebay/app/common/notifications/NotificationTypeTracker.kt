package com.ebay.app.common.notifications

import com.ebay.app.common.analytics.AnalyticsTracker

/**
 * Sends the analytics event of a notification the app received, labelled with its type (the
 * channel it came on), as NotificationTracker labels received notifications.
 */
class NotificationTypeTracker(private val analyticsTracker: AnalyticsTracker = AnalyticsTracker()) {

    fun track(notificationType: String) {
        analyticsTracker.setLabel("NotificationType=").appendLabel(notificationType).sendEvent("NotificationReceived")
    }
}
