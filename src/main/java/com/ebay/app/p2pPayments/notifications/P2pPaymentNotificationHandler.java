/*
 * Posts the system notification for a payment-request push as the notify step of
 * ConversationPushHandler, through a lazily created singleton. Each notification is posted on the
 * payment-request channel. Tapping it opens the conversation's chat screen with the conversation
 * id and a tracking push type.
 */
package com.ebay.app.p2pPayments.notifications;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.notifications.NotificationChannelProvider;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.push.notifications.ConversationPushHandler;
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity;

/**
 * Handles the push of a payment request in a conversation: the conversation on screen is reloaded
 * (its PayPal header shows the request), any other gets a notification that opens it.
 */
public class P2pPaymentNotificationHandler extends ConversationPushHandler {

    private static final Object LOCK = new Object();
    /**
     * Volatile so that the double-checked locking in getInstance() hands other threads a fully
     * built instance.
     */
    private static volatile P2pPaymentNotificationHandler sInstance;

    private P2pPaymentNotificationHandler() {
        super(AppContext.getInstance(), "Payment request");
    }

    public static P2pPaymentNotificationHandler getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new P2pPaymentNotificationHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void notify(String conversationId, String title, String text) {
        // The id is derived from the conversation, so a later payment push for the same
        // conversation replaces the earlier notification instead of adding another.
        int notificationId = ("P2pPayment" + conversationId).hashCode();

        Intent openConversation = new Intent(context, MessageBoxSdkChatActivity.class)
                .putExtra("conversation_id", conversationId)
                .putExtra("PushTypeForTracking", "P2pPayment")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notification id as the request code gives each conversation its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras when one already exists, and
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, openConversation,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManagerCompat.from(context).notify(notificationId,
                new NotificationCompat.Builder(context, NotificationChannelProvider.Channels.p2pPayRequestChannel)
                        .setSmallIcon(DefaultAppConfig.getInstance().getNotificationSmallIcon())
                        .setContentTitle(title)
                        .setContentText(text)
                        .setColor(ContextCompat.getColor(context, R.color.notification_accent))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .build());
    }
}
