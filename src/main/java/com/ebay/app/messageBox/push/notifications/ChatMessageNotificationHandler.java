package com.ebay.app.messageBox.push.notifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.belrevex.messageBox.MessageBox;
import com.ebay.app.R;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.MessageBoxNotificationDismisser;
import com.ebay.core.logging.Logger;

/**
 * Handles the push of a new chat message: the conversation on screen is reloaded, any other gets
 * a notification.
 */
public class ChatMessageNotificationHandler {

    private static final String TAG = Logger.tagFor(ChatMessageNotificationHandler.class);
    private static final Object LOCK = new Object();
    private static ChatMessageNotificationHandler sInstance;

    private final Context context;
    private volatile String activeConversationId;

    private ChatMessageNotificationHandler() {
        context = AppContext.get();
    }

    public static ChatMessageNotificationHandler getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ChatMessageNotificationHandler();
                }
            }
        }
        return sInstance;
    }

    /** The conversation on screen; its messages are not notified. */
    public void setActiveConversation(String conversationId) {
        activeConversationId = conversationId;
    }

    public void clearActiveConversation() {
        activeConversationId = null;
    }

    /**
     * The push carries "conversationId", the message text in "message" and optionally a "title"
     * (the sender); one without a conversation id is dropped.
     */
    public void handlePush(Bundle pushMessage) {
        String conversationId = pushMessage == null ? null : pushMessage.getString("conversationId");
        if (TextUtils.isEmpty(conversationId)) {
            Logger.error(TAG, "Chat message push without a conversation id, dropped");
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

        NotificationManagerCompat.from(context).notify(MessageNotificationBuilder.notificationIdFor(conversationId),
                new MessageNotificationBuilder().build(context, conversationId, title, text));
        new MessageBoxNotificationDismisser().add(conversationId);
    }
}
