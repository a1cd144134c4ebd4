package com.ebay.app.common.push

import com.ebay.app.common.notifications.models.Notification

/**
 * Which push types are enabled on this device, and the server's notification ids for the
 * subscribed ones.
 */
interface NotificationSettings {
    fun getNotificationIds(): Set<String>
    fun getEnabledTypes(): Set<Notification.Type>
    fun clearNotificationId(type: Notification.Type)
    fun setNotificationId(type: Notification.Type, notificationId: String)
    fun getNotificationId(type: Notification.Type): String
    fun setPushEnabled(type: Notification.Type, enabled: Boolean)
    fun isPushAvailable(): Boolean
    fun isSavedSearchEnabled(): Boolean
    fun isBumpUpEnabled(): Boolean
    fun isMessageBoxEnabled(): Boolean
    fun isP2pPaymentEnabled(): Boolean
    fun isWatchlistFomoEnabled(): Boolean
    fun isMarketingPushEnabled(): Boolean
    fun isMarketingEnabled(): Boolean
}
