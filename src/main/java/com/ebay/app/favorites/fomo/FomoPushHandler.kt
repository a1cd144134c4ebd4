/*
 * Turns a favorites FOMO push payload into a system notification that opens the single-ad details
 * screen for the ad named in the payload. handlePush checks the setting, the bundle and its AdId.
 * It then builds a back stack and a pending intent that carry the ad and tracking extras, and
 * picks a title. Last it calls showNotification, which configures, posts and records the
 * notification on the handler's channel. The pending intent request code and the posted
 * notification id both come from the ad id, so pushes for different ads stay separate while a
 * repeat push for one ad replaces its earlier notification.
 */
package com.ebay.app.favorites.fomo

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.notifications.NotificationChannelProvider
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.push.NotificationComponentFactory
import com.ebay.app.common.push.NotificationTracker
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.common.push.handlers.BaseNotificationHandler
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.favorites.activities.FavoritesSingleAdDetailsActivity
import com.ebay.core.logging.Logger

/**
 * Handler for Fear Of Missing Out push notifications
 */
class FomoPushHandler(
    private val notificationFactory: NotificationComponentFactory = NotificationComponentFactory(),
    private val fcmSettings: SharedPrefsNotificationSettings = SharedPrefsNotificationSettings()
) : BaseNotificationHandler() {

    companion object {
        private val TAG = Logger.tagFor(FomoPushHandler::class.java)
    }

    // *********************************************************************************************
    // region Config methods
    // *********************************************************************************************

    /**
     * @return Channel for fomo push type
     * */
    override val channelName: String = NotificationChannelProvider.Channels.getFavoritesFomoChannelId()

    // endregion

    // *********************************************************************************************
    // region Public API
    // *********************************************************************************************

    /**
     * This is the startpoint on receipt of a push notification for the
     * favorites fomo notifications. This method is responsible for deciding whether the notification
     * should be presented, and if so building and presenting the push notification to the user.
     *
     * @param pushMessage The message data associated with this push
     */
    fun handlePush(pushMessage: Bundle?) {

        // This is checked before the bundle is read, so when the user has turned this push type
        // off nothing is parsed, logged as an error or shown.
        if (!this.fcmSettings.isWatchlistFomoEnabled()) {
            // don't deal with data - not enabled
            Logger.debug(TAG, "handlePush called, but favorites fomo push is not enabled")
            return
        }

        if (pushMessage == null) {
            Logger.error(TAG, "handlePush called, but pushMessage bundle was null")
            return
        }

        // A missing or empty AdId ends handling here, because the ad id feeds both the
        // notification id and the ad handed to the details screen.
        val adId = pushMessage.getString("AdId")
        if (TextUtils.isEmpty(adId)) {
            Logger.error(TAG, "Could not get ad id from favorites fomo notification, aborting")
            return
        }

        // Notification id derived from the ad id
        val notificationId = Integer.parseInt(adId) + 30000000

        val fcmArgs = Bundle()
        // The ad is built from its id alone, and the details screen receives it under the "args"
        // extra set below.
        fcmArgs.putParcelable("ad", Ad(adId))

        val intent = NotificationMediatorActivity.createIntent(
            DefaultAppInstance.getInstance(),
            FavoritesSingleAdDetailsActivity::class.java
        )

        val stackBuilder = TaskStackBuilder.create(DefaultAppInstance.getInstance())
        // The details activity's declared parents are added first, so Back from the opened screen
        // goes up through them instead of closing the task.
        stackBuilder.addParentStack(FavoritesSingleAdDetailsActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // Index intentCount - 1 is the intent added just above. The extras below are set on the
        // intent the builder holds, so they reach the pending intent created from it.
        val takeIntent =
            stackBuilder
                .editIntentAt(stackBuilder.intentCount - 1)!!

        takeIntent.action = Intent.ACTION_VIEW
        takeIntent.putExtra("args", fcmArgs)
        takeIntent.putExtra(
            "PushTypeForTracking",
            "WatchlistFOMO"
        )
        // This is the id the settings keep for the WATCHLIST_FOMO type, not the per-ad id used to
        // post the notification.
        takeIntent.putExtra(
            "NotificationIdValue",
            this.fcmSettings.getNotificationId(Notification.Type.WATCHLIST_FOMO)
        )
        // The request code is the per-ad id: ad "123" gives 123 + 30000000 = 30000123. Each ad
        // therefore gets its own pending intent, and FLAG_UPDATE_CURRENT refreshes the extras when
        // the same ad is pushed again.
        val pendingIntent =
            stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)

        var title: String? =
            pushMessage.getString("title")
        // When the payload has no title, the PushNotificationTitle template is filled with the app
        // name.
        if (title == null) {
            title = String.format(
                DefaultAppInstance.getInstance().getString(R.string.PushNotificationTitle),
                DefaultAppInstance.getInstance().getString(R.string.app_name)
            )
        }

        this.showNotification(
            title,
            pushMessage.getString("alert"),
            pendingIntent,
            notificationId
        )
    }

    // endregion
    private fun showNotification(
        title: String?,
        message: String?,
        contentIntent: PendingIntent?,
        notificationId: Int
    ) {
        val context = DefaultAppInstance.getInstance()
        // Type tracking happens only while the channel is enabled, but the received event at the
        // end of this method is recorded either way.
        if (isChannelEnabled(context)) {
            trackNotificationType(this.channelName)
        }

        val notificationBuilder =
            this.notificationFactory.createNotificationBuilder(context)
        val appConfig = DefaultAppConfig.getInstance()

        // Auto-cancel removes the notification once it is tapped. BigTextStyle shows the full
        // alert text when the notification is expanded, and the collapsed view shows the same
        // message as content text.
        notificationBuilder.setSmallIcon(appConfig.notificationSmallIcon)
            .setContentTitle(title)
            .setDefaults(
                NotificationCompat.DEFAULT_LIGHTS or
                        NotificationCompat.DEFAULT_VIBRATE
            )
            .setSound(
                ToastUtils.getSoundUri(appConfig.notificationSound)
            )
            .setContentText(message)
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_PROMO)
            .setOnlyAlertOnce(true)
            .setColor(ContextCompat.getColor(context, R.color.notification_accent))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(contentIntent)

        if (AppSettings.getInstance().useMinNotificationPriority()) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
        } else {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        // if the android version we're running is Oreo or later, add the channel id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel ids exist only from Oreo on. Older versions rely on the priority set above
            // instead.
            notificationBuilder.setChannelId(
                this.channelName
            )
        }

        val notificationManager =
            this.notificationFactory.getNotificationManager(context)

        val liveViewNotification = notificationBuilder.build()
        // Posting under the per-ad id replaces any notification already shown for the same ad, and
        // setOnlyAlertOnce keeps that replacement from sounding or vibrating again.
        notificationManager.notify(notificationId, liveViewNotification)
        NotificationTracker.trackNotificationReceived(
            context,
            this.channelName
        )
    }
}
