/*
 * Posts a system notification for a marketing push. onMessageReceived needs marketing push enabled
 * and a non-null bundle. It reads the title, body and link under keys that subclasses may
 * override, falling back to a formatted app title, an empty body and defaultLink. showNotification
 * records the type, picks either a deep-link intent or a home intent, and builds the back stack
 * and the notification. It then chooses channel and priority from quiet mode, posts under a fixed
 * id and sends the marketing received event.
 */
package com.ebay.app.common.push.handlers

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.notifications.NotificationChannelCreator
import com.ebay.app.common.notifications.NotificationChannelProvider
import com.ebay.app.common.push.NotificationComponentFactory
import com.ebay.app.common.push.NotificationTracker
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.home.activities.HomeActivity

/**
 * Show Local push notification from Gcm
 */
open class MarketingNotificationHandler @VisibleForTesting internal constructor(
    private val notificationFactory: NotificationComponentFactory,
    private val fcmSettings: SharedPrefsNotificationSettings,
    private val context: AppContext
) : BaseNotificationHandler() {

    /**
     * Default wiring for production use; the internal constructor lets tests inject collaborators.
     */
    @VisibleForTesting
    constructor(
    ) : this(
        notificationFactory = NotificationComponentFactory(),
        fcmSettings = SharedPrefsNotificationSettings(),
        context = AppContext.getInstance()
    )

    override val channelName: String
        get() = NotificationChannelProvider().promotionalChannel

    /**
     * In quiet mode this id is used instead of channelName, both for tracking and for the posted
     * channel: the promotional channel too, as marketing is promotion.
     */
    private val marketingChannelId: String
        get() = NotificationChannelProvider.Channels.promotionalChannel

    /**
     * The four key and link properties are open, so a subclass can read a different payload layout
     * without changing showNotification.
     */
    open val bodyKey: String = "gcm.notification.body"

    open val titleKey: String = "title"

    open val linkKey: String = "AppLink"

    /**
     * An empty link makes showNotification open HomeActivity through NotificationMediatorActivity
     * instead of a deep link.
     */
    open val defaultLink: String = ""

    open fun onMessageReceived(bundle: Bundle?) {
        if (fcmSettings.isMarketingPushEnabled() && bundle != null) {
            // With no title in the bundle, the app_name string is formatted into the
            // PushNotificationTitle template.
            val title = bundle.getString(titleKey)
                ?: String.format(context.getString(R.string.PushNotificationTitle), context.getString(R.string.app_name))
            val description = bundle.getString(bodyKey) ?: ""
            val adbUrl = bundle.getString(linkKey) ?: defaultLink
            showNotification(title, description, adbUrl)
        }
    }

    private fun showNotification(title: String, body: String, link: String) {
        // In quiet mode, marketingChannelId is tracked whether or not the channel is enabled;
        // posting goes ahead in every case.
        if (AppSettings.getInstance().isQuietModeEnabled()) {
            trackNotificationType(marketingChannelId)
        } else if (isChannelEnabled(context)) {
            trackNotificationType(channelName)
        }
        // A non-empty link opens UniversalDeepLinkActivity with the parsed link as its data; if
        // parsing returns null, a bare Intent is used.
        val intent = if (link.isNotEmpty()) {
            Uri.parse(link)?.let { Intent(context, UniversalDeepLinkActivity::class.java).setData(it) } ?: Intent()
        } else {
            NotificationMediatorActivity.createIntent(context, HomeActivity::class.java)
        }
        val mBuilder = notificationFactory.createNotificationBuilder(context)
        val stackBuilder = TaskStackBuilder.create(context)
            .addParentStack(HomeActivity::class.java)
            .addNextIntent(intent)
        // Tags the last intent in the stack, the one the user lands on, as "Marketing" for open
        // tracking.
        val newIntent = stackBuilder.getIntent(stackBuilder.intentCount - 1)
        newIntent?.putExtra("PushTypeForTracking", "Marketing")
        // The request code matches the notify id below. With FLAG_UPDATE_CURRENT, the next
        // marketing push updates this pending intent's extras, and its notification replaces the
        // one shown.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            5738569,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The priority set here is overwritten by the quiet-mode block below.
        mBuilder
            .setStyle(
                notificationFactory.createBigTextStyle()
                    .bigText(body)
            )
            .setSmallIcon(AppConfig.getInstance().notificationIcon)
            .setAutoCancel(true)
            .setSound(ToastUtils.getResourceUri(AppConfig.getInstance().notificationSound))
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_PROMO)
            .setOnlyAlertOnce(true)
            .setContentTitle(title)
            .setContentText(body)
            .setColor(ContextCompat.getColor(context, R.color.notification_accent))
            .setContentIntent(resultPendingIntent)
        // Channels are created before the id is assigned, so on API 26 and above the notification
        // goes to an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelCreator().createChannels()
            if (AppSettings.getInstance().isQuietModeEnabled()) {
                mBuilder.setChannelId(marketingChannelId)
            } else {
                mBuilder.setChannelId(channelName)
            }
        }

        if (AppSettings.getInstance().isQuietModeEnabled()) {
            mBuilder.setPriority(Notification.PRIORITY_MIN)
        } else {
            mBuilder.setPriority(Notification.PRIORITY_HIGH)
        }
        val mNotificationManager = notificationFactory.getNotificationManager(context)
        mNotificationManager.notify(5738569, mBuilder.build())
        // Sent after every post; the tracker sends nothing unless promotionalChannel is enabled.
        NotificationTracker.trackMarketingReceived(context, channelName)
    }

    companion object
}
