/*
 * Supplies the single chat-message push handler, built lazily with the application context. For a
 * conversation that is not on screen, it posts the notification and then hands the conversation id
 * to MessageBoxNotificationDismisser.
 */
package com.ebay.app.messageBox.push.notifications;

import androidx.core.app.NotificationManagerCompat;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.MessageBoxNotificationDismisser;

/**
 * Handles the push of a new chat message: the conversation on screen is reloaded, any other gets
 * a notification.
 */
public class ChatMessageNotificationHandler extends ConversationPushHandler {

    private static final Object LOCK = new Object();
    /**
     * volatile, so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile ChatMessageNotificationHandler sInstance;

    private ChatMessageNotificationHandler() {
        super(AppContext.get(), "Chat message");
    }

    public static ChatMessageNotificationHandler getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // Checked again inside the lock, so two threads that pass the first check together
                // still create only one handler.
                if (sInstance == null) {
                    sInstance = new ChatMessageNotificationHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void notify(String conversationId, String title, String text) {
        // The id is derived from the conversation id, so a new message replaces that
        // conversation's earlier notification instead of adding another one.
        NotificationManagerCompat.from(context).notify(MessageNotificationBuilder.notificationIdFor(conversationId),
                new MessageNotificationBuilder().build(context, conversationId, title, text));
        new MessageBoxNotificationDismisser().add(conversationId);
    }
}
