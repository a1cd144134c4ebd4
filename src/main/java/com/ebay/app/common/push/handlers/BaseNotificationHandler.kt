/*
 * Base for push handlers. Each subclass supplies its channel id, and the shared helpers record a
 * notification type or check, through NotificationPermissions, whether that channel is enabled.
 */
package com.ebay.app.common.push.handlers

import android.content.Context
import com.ebay.app.common.notifications.NotificationPermissions
import com.ebay.app.common.notifications.NotificationTypeTracker

abstract class BaseNotificationHandler {
    /**
     * Get Notification channel id for specific notification type
     */
    abstract val channelName: String

    fun trackNotificationType(notificationChannelAsType: String) {
        NotificationTypeTracker().track(notificationChannelAsType)
    }

    fun isChannelEnabled(context: Context): Boolean {
        return NotificationPermissions().isChannelEnabled(context, channelName)
    }
}
