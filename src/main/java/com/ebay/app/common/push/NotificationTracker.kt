/*
 * Sends analytics events about notifications: whether they are permitted, which kind was shown,
 * and which was opened. Each "received" method sends a NotificationReceived event labelled
 * "NotificationType=<kind>" only when the relevant channel is enabled, and it does so through the
 * one shared analyticsTracker, which it resets first. Opening a notification can save a campaign
 * tracking URI through CampaignStore, keyed by the channel id. For a few ids it also sends a
 * PushNotificationOpen event on a new tracker. Callers need no set order, since each method resets
 * the shared tracker before building its event.
 */
package com.ebay.app.common.push

import android.content.Context
import android.net.Uri
import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.analytics.CampaignStore
import com.ebay.app.common.notifications.NotificationChannelProvider
import com.ebay.app.common.notifications.NotificationPermissions
import com.ebay.app.common.utils.AppContext

/**
 * Notifications tracking
 */
object NotificationTracker {

    /**
     * Supplies the host and path string resources for buildTrackingUri.
     */
    private val appInstance: AppContext = AppContext.getInstance()
    private val pushAnalytics = CampaignStore
    /**
     * Every method except trackPushOpen uses this one instance, so each of them calls reset()
     * before setting labels for a new event.
     */
    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker()
    private val notificationUtils: NotificationPermissions = NotificationPermissions()

    /**
     * Track analytics event for notifications permission
     */
    fun trackNotificationSettings() {
        // Both calls come before custom dimension 76 is set, so the event carries only the current
        // enabled state.
        analyticsTracker.reset()
        analyticsTracker.clearCustomDimensions()
        val notificationsEnabled = notificationUtils.areNotificationsEnabled()
        analyticsTracker.setCustomDimension(76, if (notificationsEnabled) "True" else "False")
        // The enabled channels are only reported while notifications are on
        notificationUtils.getNotificationChannels().joinToString()
            .takeIf { notificationsEnabled && it.isNotEmpty() }
            ?.let { analyticsTracker.setLabel("NotificationChannel=$it") }
        // Sent even when notifications are off; the event then has the dimension "False" and no
        // channel label.
        analyticsTracker.sendEvent("AppNotificationsOn")
    }

    /**
     * Track the generic notification received
     */
    fun trackNotificationReceived(context: Context, channelId: String) {
        // A tracker is chosen only if the channel is enabled and its id maps to a known type.
        // Otherwise the value is null and the safe-call chain below sends nothing. For example, an
        // enabled savedSearchChannel gives the label "NotificationType=SavedSearch".
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, channelId) -> if (getNotificationType(channelId) != "Unknown") analyticsTracker else null
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel(getNotificationType(channelId))?.sendEvent("NotificationReceived")
    }

    /**
     * Track generic marketing notification received
     */
    fun trackMarketingReceived(context: Context, channelId: String) {
        // Unlike trackNotificationReceived, this does no type lookup, so any enabled channel id
        // sends the fixed "Marketing" label.
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, channelId) -> analyticsTracker
            else -> null
        }

        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("Marketing")?.sendEvent("NotificationReceived")
    }

    /**
     * Track Adobe notification received
     *
     */
    fun trackAdobeReceived(context: Context, channelId: String) {
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, channelId) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("Adobe")?.sendEvent("NotificationReceived")
    }

    /**
     * Track draft ad notification shown
     */
    fun trackDraftAdReceived(context: Context) {
        // The channel checked is the fixed draft ad channel, not one passed in by the caller.
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, NotificationChannelProvider.Channels.draftAdChannel) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("DraftAd")?.sendEvent("NotificationReceived")
    }

    /**
     * Track attachment upload notification received
     */
    fun trackAttachmentUploadReceived(context: Context) {
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, NotificationChannelProvider.Channels.attachmentUploadChannel) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("AttachmentUpload")?.sendEvent("NotificationReceived")
    }

    /**
     * Track post ad completion shown
     */
    fun trackPostAdCompletion(context: Context) {
        // The three post-ad methods all check postAdChannel and differ only in the label they
        // append.
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, NotificationChannelProvider.Channels.postAdChannel) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("PostAdCompletion")?.sendEvent("NotificationReceived")

    }

    /**
     * Track post ad in progress shown
     */
    fun trackPostAdInProgress(context: Context) {
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, NotificationChannelProvider.Channels.postAdChannel) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("PostAdInProgress")?.sendEvent("NotificationReceived")

    }

    /**
     * Track post ad error shown
     */
    fun trackPostAdError(context: Context) {
        val tracker: AnalyticsTracker? = when {
            isNotificationEnabled(context, NotificationChannelProvider.Channels.postAdChannel) -> analyticsTracker
            else -> null
        }
        tracker?.reset()?.setLabel("NotificationType=")?.appendLabel("PostAdError")?.sendEvent("NotificationReceived")

    }

    /**
     * Push notification opened by user action
     *
     * @param channelId - channel which received notification
     */
    fun trackNotificationOpened(channelId: String?) {
        // A null channel id saves no campaign and sends no event.
        channelId?.let {
            val utmPair = resolveChannelPair(it)
            val utmMedium = utmPair.first
            val utmCampaign = utmPair.second

            // An unrecognised id saves no campaign but still reaches trackPushOpen. "Marketing" is
            // saved with medium PushNotification and campaign Marketing.
            if (utmCampaign != "Unknown") {
                pushAnalytics.saveCampaign(it, buildTrackingUri(utmMedium, utmCampaign))
            }

            trackPushOpen(it)
        }
    }

    /**
     * Maps the five channel ids listed here to type labels; any other id gives "Unknown", which
     * trackNotificationReceived treats as "send nothing".
     */
    private fun getNotificationType(channelId: String): String {
        return when (channelId) {
            NotificationChannelProvider.Channels.savedSearchChannel -> "SavedSearch"
            NotificationChannelProvider.Channels.newMessageChannel -> "NewMessage"
            NotificationChannelProvider.Channels.p2pPayRequestChannel -> "p2pPayRequest"
            NotificationChannelProvider.Channels.bumpUpChannel -> "BumpUp"
            NotificationChannelProvider.Channels.watchlistFomoChannel -> "WatchlistFOMO"
            else -> "Unknown"
        }
    }

    private fun isNotificationEnabled(context: Context, channelId: String): Boolean = notificationUtils.isChannelEnabled(context, channelId)

    private fun buildTrackingUri(utmMedium: String, utmCampaign: String): Uri {
        return Uri.Builder()
            .scheme("https")
            .authority(appInstance.getString(R.string.universal_deeplink_host))
            .appendPath(appInstance.getString(R.string.main_index_path))
            .appendQueryParameter("utm_source", "System")
            .appendQueryParameter("utm_medium", utmMedium)
            .appendQueryParameter("utm_campaign", utmCampaign)
            .build()
    }

    /**
     * Matches the id against type names rather than NotificationChannelProvider ids. "DraftAd"
     * gives ("LocalNotification", "DraftAd"), and an unlisted id such as "Other" gives
     * ("PushNotification", "Unknown").
     */
    private fun resolveChannelPair(channelId: String): Pair<String, String> {
        return when (channelId) {
            "DraftAd", "PostAdCompletion" -> "LocalNotification" to channelId
            "NewMessage",
            "Marketing",
            "p2pPayRequest",
            "SavedSearch",
            "WatchlistFOMO",
            "BumpUp" -> "PushNotification" to channelId
            else -> "PushNotification" to "Unknown"
        }
    }

    /**
     * Uses a fresh tracker, so the shared one is left untouched. Only NewMessage, BumpUp and
     * Marketing send an event; every other id sends nothing.
     */
    private fun trackPushOpen(channelId: String) {
        val pushOpenEvent = AnalyticsTracker()
        when (channelId) {
            "NewMessage" -> pushOpenEvent.setLabel("NewMessage").sendEvent("PushNotificationOpen")
            "BumpUp" -> pushOpenEvent.setLabel("BumpUp").sendEvent("PushNotificationOpen")
            "Marketing" -> pushOpenEvent.setLabel("Marketing").sendEvent("PushNotificationOpen")
        }
    }
}
