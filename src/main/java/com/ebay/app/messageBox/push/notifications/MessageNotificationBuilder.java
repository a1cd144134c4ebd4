/*
 * Builds the notification for a new message in one conversation and derives its id from the
 * conversation id. The same id is both the notification id and the request code of the
 * PendingIntent that opens MessageBoxSdkChatActivity with the conversation's id. Each conversation
 * therefore has its own notification and its own open intent. Tapping the notification cancels it,
 * and swiping it away sends a delete intent carrying the conversation id.
 */
package com.ebay.app.messageBox.push.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.notifications.NotificationChannelProvider;
import com.ebay.app.common.push.DismissNotificationsReceiver;
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity;

/**
 * The notification of a new message: one per conversation, opening the conversation; its dismissal
 * reaches DismissNotificationsReceiver.
 */
public class MessageNotificationBuilder {

    /** Message notifications share this group, which tells them from the app's others. */
    public static final String GROUP = "com.ebay.app.messageBox.MESSAGES";

    public static int notificationIdFor(String conversationId) {
        // The same conversation id always gives the same int, which lets a new notify replace the
        // old one and lets the canceller match notifications. Two ids whose prefixed strings
        // collide in hashCode would share one notification.
        return ("MessageBox" + conversationId).hashCode();
    }

    public Notification build(Context context, String conversationId, String title, String text) {
        Intent openConversation = new Intent(context, MessageBoxSdkChatActivity.class)
                .putExtra("conversation_id", conversationId)
                .putExtra("PushTypeForTracking", "Message")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntents are matched by intent and request code, not by extras. A distinct request
        // code per conversation therefore stops FLAG_UPDATE_CURRENT from overwriting another
        // conversation's conversation_id extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationIdFor(conversationId), openConversation,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(context, NotificationChannelProvider.Channels.newMessageChannel)
                .setSmallIcon(DefaultAppConfig.getInstance().getNotificationSmallIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setColor(ContextCompat.getColor(context, R.color.notification_accent))
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(GROUP)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(DismissNotificationsReceiver.createMessageBoxPendingIntent(conversationId))
                .build();
    }
}
