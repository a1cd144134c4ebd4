/*
 * Builds ten channels and hands each to the system's NotificationManager, with ids from
 * NotificationChannelProvider.Channels, user-visible names from string resources and a starting
 * importance. New messages and pay requests are high, attachment upload, post-ad and promotional
 * are low, and the rest are default. The context defaults to the application object from
 * AppContext, which must already be set.
 */
package com.ebay.app.common.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.ebay.app.R
import com.ebay.app.common.notifications.NotificationChannelProvider.Channels
import com.ebay.app.common.utils.AppContext

/**
 * Registers the app's notification channels with the system (Android 8 and later). Registering
 * a channel again keeps the user's settings for it.
 */
class NotificationChannelCreator(private val context: Context = AppContext.getContext()) {

    fun createChannels() {
        // NotificationChannel and createNotificationChannel exist only from Android 8, so on older
        // versions the method returns before touching them, which would otherwise fail at run
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // The manager is looked up on each call from the context given to the constructor.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ids must match the ones notifications are posted on and that
        // NotificationChannelHelper looks up. A changed id makes a new channel, and nothing here
        // deletes the old one.
        listOf(
            NotificationChannel(Channels.newMessageChannel, context.getString(R.string.notification_channel_new_message), NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel(Channels.savedSearchChannel, context.getString(R.string.notification_channel_saved_search), NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(Channels.p2pPayRequestChannel, context.getString(R.string.notification_channel_p2p_pay_request), NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel(Channels.bumpUpChannel, context.getString(R.string.notification_channel_bump_up), NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(Channels.watchlistFomoChannel, context.getString(R.string.notification_channel_watchlist_fomo), NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(Channels.favoritesFomoChannel, context.getString(R.string.notification_channel_favorites_fomo), NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(Channels.draftAdChannel, context.getString(R.string.notification_channel_draft_ad), NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(Channels.attachmentUploadChannel, context.getString(R.string.notification_channel_attachment_upload), NotificationManager.IMPORTANCE_LOW),
            NotificationChannel(Channels.postAdChannel, context.getString(R.string.notification_channel_post_ad), NotificationManager.IMPORTANCE_LOW),
            NotificationChannel(Channels.promotionalChannel, context.getString(R.string.notification_channel_promotional), NotificationManager.IMPORTANCE_LOW)
        ).forEach { manager.createNotificationChannel(it) }
    }
}
