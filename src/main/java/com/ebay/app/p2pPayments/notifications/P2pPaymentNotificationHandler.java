package com.ebay.app.p2pPayments.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.belrevex.messageBox.MessageBox;
import com.ebay.app.R;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.notifications.NotificationChannelProvider;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity;
import com.ebay.core.logging.Logger;

/**
 * Handles the push of a payment request in a conversation: the conversation on screen is reloaded
 * (its PayPal header shows the request), any other gets a notification that opens it.
 */
public class P2pPaymentNotificationHandler {

    private static final String TAG = Logger.tagFor(P2pPaymentNotificationHandler.class);
    private static final Object LOCK = new Object();
    private static P2pPaymentNotificationHandler sInstance;

    private final Context context;
    private volatile String activeConversationId;

    private P2pPaymentNotificationHandler() {
        context = AppContext.getInstance();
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

    /** The conversation on screen; its payment requests are not notified. */
    public void setActiveConversation(String conversationId) {
        activeConversationId = conversationId;
    }

    public void clearActiveConversation() {
        activeConversationId = null;
    }

    /**
     * The push carries "conversationId", the text in "message" and optionally a "title"; one
     * without a conversation id is dropped.
     */
    public void handlePush(Bundle pushMessage) {
        String conversationId = pushMessage == null ? null : pushMessage.getString("conversationId");
        if (TextUtils.isEmpty(conversationId)) {
            Logger.error(TAG, "Payment request push without a conversation id, dropped");
            return;
        }

        if (conversationId.equals(activeConversationId)) {
            MessageBox.MessageBoxCompanion.getInstance().updateConversation(conversationId);
            return;
        }

        String title = pushMessage.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.PushNotificationTitle, context.getString(R.string.app_name));
        }
        String text = pushMessage.getString("message", "");
        int notificationId = ("P2pPayment" + conversationId).hashCode();

        Intent openConversation = new Intent(context, MessageBoxSdkChatActivity.class)
                .putExtra("conversation_id", conversationId)
                .putExtra("PushTypeForTracking", "P2pPayment")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
