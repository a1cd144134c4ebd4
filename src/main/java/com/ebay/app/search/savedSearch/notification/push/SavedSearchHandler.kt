/*
 * Turns a saved search alert push into a notification that opens that search's results. handlePush
 * drops the push when saved search pushes are off, when the bundle is missing, or when
 * SavedSearchManager holds no search with the pushed id. Otherwise it builds the results
 * arguments, puts an intent from NotificationMediatorActivity for the results screen on a back
 * stack, and makes a pending intent keyed by the search's id. showNotification then builds the
 * notification through the injected factory, posts it under that same id and records its receipt.
 */
package com.ebay.app.search.savedSearch.notification.push

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.notifications.NotificationChannelProvider
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.push.NotificationComponentFactory
import com.ebay.app.common.push.NotificationTracker
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.common.push.handlers.BaseNotificationHandler
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.core.logging.Logger

/**
 * Handler for saved search alert push notifications: the notification opens the results of the
 * saved search the push names.
 */
class SavedSearchHandler(
    private val notificationFactory: NotificationComponentFactory = NotificationComponentFactory(),
    private val fcmSettings: SharedPrefsNotificationSettings = SharedPrefsNotificationSettings()
) : BaseNotificationHandler() {

    companion object {
        private val TAG = Logger.tagFor(SavedSearchHandler::class.java)
    }

    /**
     * The channel name is also the channel id set on Android O and later, and the name given to
     * tracking.
     */
    override val channelName: String = NotificationChannelProvider.Channels.savedSearchChannel

    /**
     * Shows the notification of a saved search push, unless saved search pushes are disabled or
     * the saved search is unknown.
     */
    fun handlePush(pushMessage: Bundle?) {
        // The user's setting is checked before anything else, so a disabled push is dropped
        // without reading the bundle.
        if (!fcmSettings.isSavedSearchEnabled()) {
            Logger.debug(TAG, "handlePush called, but saved search push is not enabled")
            return
        }

        if (pushMessage == null) {
            Logger.error(TAG, "handlePush called, but pushMessage bundle was null")
            return
        }

        // The same key the saved search results read their id from.
        val savedSearch = SavedSearchManager.getInstance().findById(pushMessage.getString("SavedSearchId"))
        // A push for a saved search the manager does not hold shows nothing, since the
        // notification would have no search to open.
        if (savedSearch == null) {
            Logger.error(TAG, "Could not find the saved search of the notification, aborting")
            return
        }

        val context = DefaultAppInstance.getInstance()
        // The results are opened with the arguments the home feed's saved search cards give.
        val args = Bundle().apply {
            putString("com.ebay.app.ACTION_BAR_TITLE", savedSearch.name)
            putParcelable("search-parameters", savedSearch.searchParameters)
            putString("SavedSearchId", savedSearch.id)
            putBoolean("IS_SAVED_SEARCH", true)
        }

        // addParentStack puts the results activity's declared parents beneath the intent, so Back
        // from the results goes to them.
        val intent = NotificationMediatorActivity.createIntent(context, SavedSearchAdListActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(SavedSearchAdListActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // The last intent on the stack is the one just added, so these extras go on the results
        // intent and not on its parents.
        val takeIntent = stackBuilder.editIntentAt(stackBuilder.intentCount - 1)!!
        takeIntent.action = Intent.ACTION_VIEW
        takeIntent.putExtra("args", args)
        takeIntent.putExtra("PushTypeForTracking", "SavedSearch")
        // This is the id stored for search alerts in the settings, not the per-search id used for
        // the pending intent and the notification.
        takeIntent.putExtra("NotificationIdValue", fcmSettings.getNotificationId(Notification.Type.SEARCH_ALERTS))

        // One notification per saved search: its id is the request code and the notification id.
        val notificationId = savedSearch.id.hashCode()
        // With FLAG_UPDATE_CURRENT, a later push for the same search reuses the pending intent of
        // that request code and replaces its extras with the new ones.
        val pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)

        // Without a title in the push, the title is the PushNotificationTitle format filled with
        // the app name.
        val title = pushMessage.getString("title") ?: String.format(
            context.getString(R.string.PushNotificationTitle),
            context.getString(R.string.app_name)
        )
        showNotification(title, pushMessage.getString("alert"), pendingIntent, notificationId)
    }

    /**
     * Posting under an id that is already shown replaces that notification instead of adding
     * another.
     */
    private fun showNotification(title: String?, message: String?, contentIntent: PendingIntent?, notificationId: Int) {
        val context = DefaultAppInstance.getInstance()
        // The type is tracked only while the user keeps the channel on; the receipt at the end is
        // tracked either way.
        if (isChannelEnabled(context)) {
            trackNotificationType(channelName)
        }

        val appConfig = DefaultAppConfig.getInstance()
        val notificationBuilder = notificationFactory.createNotificationBuilder(context)
        // Lights and vibration follow the device defaults while the sound is the configured one;
        // auto-cancel removes the notification once tapped, and BigTextStyle lets a long message
        // expand.
        notificationBuilder.setSmallIcon(appConfig.notificationSmallIcon)
            .setContentTitle(title)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS or NotificationCompat.DEFAULT_VIBRATE)
            .setSound(ToastUtils.getSoundUri(appConfig.notificationSound))
            .setContentText(message)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, R.color.notification_accent))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(contentIntent)

        // Below Android O this priority decides how prominently the notification shows; from O the
        // channel's importance does.
        if (AppSettings.getInstance().useMinNotificationPriority()) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
        } else {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        // Notification channels exist only from Android O, so the channel id is set just there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(channelName)
        }

        notificationFactory.getNotificationManager(context).notify(notificationId, notificationBuilder.build())
        NotificationTracker.trackNotificationReceived(context, channelName)
    }
}
