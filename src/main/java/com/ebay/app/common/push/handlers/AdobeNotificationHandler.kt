/*
 * Posts a system notification for an Adobe push that carries a URL, a title and a subtitle.
 * onMessageReceived goes on only if marketing is enabled in the shared-preferences settings and
 * the bundle has a URL. showNotification records the notification type and builds a back stack of
 * HomeActivity's parents followed by an ACTION_VIEW intent for the URL. It then configures the
 * builder, picks channel and priority from quiet mode, posts under a fixed id and sends the Adobe
 * received event.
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
import com.ebay.app.R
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
 * Show Local push notification from Adobe
 */
class AdobeNotificationHandler @VisibleForTesting internal constructor(
    private val notificationFactory: NotificationComponentFactory,
    private val fcmSettings: SharedPrefsNotificationSettings,
    private val context: AppContext
) : BaseNotificationHandler() {

    /**
     * Default wiring for production use; the internal constructor lets tests pass their own
     * factory, settings and context.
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
     * Resolves to channelName, so quiet mode and normal mode both use the promotional channel id.
     */
    private val alternateChannelName
        get() = channelName

    private fun showNotification(title: String, body: String, url: String) {
        // In quiet mode the type is tracked whether or not the channel is enabled. Either way, the
        // notification is still built and posted below.
        if (AppSettings.getInstance().isQuietModeEnabled()) {
            trackNotificationType(alternateChannelName)
        } else if (isChannelEnabled(context)) {
            trackNotificationType(channelName)
        }
        val parsed = Uri.parse(url)
        val i = Intent(Intent.ACTION_VIEW, parsed)
        val mBuilder = notificationFactory.createNotificationBuilder(context)

        val stackBuilder = TaskStackBuilder.create(context)
            .addParentStack(HomeActivity::class.java)
            .addNextIntent(i)
        // The last intent in the stack is the ACTION_VIEW one; the extra tags it as "Adobe" for
        // tracking when it is opened.
        val newIntent = stackBuilder.getIntent(stackBuilder.intentCount - 1)
        newIntent?.putExtra(
            "PushTypeForTracking",
            "Adobe"
        )
        // The request code equals the notify id below. With FLAG_UPDATE_CURRENT, a later Adobe
        // push updates this pending intent's extras, and notify with the same id replaces the
        // shown notification.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            9030199,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Later calls overwrite earlier ones: the category ends as CATEGORY_MESSAGE, and the
        // priority set here is replaced by the quiet-mode block below.
        mBuilder
            .setStyle(
                notificationFactory.createBigTextStyle().bigText(body)
            )
            .setSmallIcon(AppConfig.getInstance().notificationIcon)
            .setAutoCancel(true)
            .setSound(ToastUtils.getResourceUri(AppConfig.getInstance().notificationSound))
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_PROMO)
            .setOnlyAlertOnce(true)
            .setContentTitle(title)
            .setContentText(body)
            .setColor(context.resources.getColor(R.color.notification_accent))
            .setContentIntent(resultPendingIntent)
            .setCategory(Notification.CATEGORY_MESSAGE)

        // Channel ids apply only from API 26. Channels are created first so that the id assigned
        // names an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /*26*/) {
            NotificationChannelCreator().createChannels()
            if (AppSettings.getInstance().isQuietModeEnabled())
                mBuilder.setChannelId(alternateChannelName)
            else
                mBuilder.setChannelId(channelName)
        }

        // Quiet mode lowers the priority to minimum; on API 26 and above, the channel's importance
        // governs instead.
        if (AppSettings.getInstance().isQuietModeEnabled()) {
            mBuilder.setPriority(Notification.PRIORITY_MIN)
        } else {
            mBuilder.setPriority(Notification.PRIORITY_HIGH)
        }
        val mNotificationManager = notificationFactory.getNotificationManager(context)
        mNotificationManager.notify(9030199, mBuilder.build())
        // Sent after every post; NotificationTracker itself skips the event when the channel is
        // disabled.
        NotificationTracker.trackAdobeReceived(context, channelName)
    }

    /**
     * A null bundle gives a null URL, so nothing is shown. A missing title or subtitle becomes an
     * empty string.
     */
    fun onMessageReceived(bundle: Bundle?) {
        if (fcmSettings.isMarketingEnabled()) {
            val url = bundle?.getString("adbURL")
            val title = bundle?.getString("_msg") ?: ""
            val description = bundle?.getString("sub") ?: ""

            if (url != null) {
                showNotification(title, description, url)
            }
        }
    }

    companion object
}
