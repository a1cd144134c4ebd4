package com.ebay.app.common.notifications

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.ebay.app.common.utils.AppContext

/**
 * Reads the app's notification channels from the system (Android 8 and later).
 */
@TargetApi(Build.VERSION_CODES.O)
class NotificationChannelHelper(private val context: Context = AppContext.getContext()) {

    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** True when notifications are on and at least one channel is not blocked. */
    fun areChannelsEnabled(): Boolean =
        manager.areNotificationsEnabled() && manager.notificationChannels.any { it.importance != NotificationManager.IMPORTANCE_NONE }

    /** True when notifications are on and the channel exists and is not blocked. */
    fun isChannelEnabled(channelId: String): Boolean {
        val channel = manager.getNotificationChannel(channelId) ?: return false
        return manager.areNotificationsEnabled() && channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    fun getChannelIds(): List<String> = manager.notificationChannels.map { it.id }
}
