package com.ebay.app.messageBox.push.notifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.messageBox.MessageBox;
import com.ebay.app.R;
import com.ebay.core.logging.Logger;

/**
 * Handles a push about a conversation: the conversation on screen is reloaded, any other gets a
 * notification. The push carries "conversationId", the text in "message" and optionally a "title";
 * one without a conversation id is dropped.
 */
public abstract class ConversationPushHandler {

    protected final Context context;
    private final String pushName;
    private volatile String activeConversationId;

    protected ConversationPushHandler(Context context, String pushName) {
        this.context = context;
        this.pushName = pushName;
    }

    /** The conversation on screen; its pushes are not notified. */
    public void setActiveConversation(String conversationId) {
        activeConversationId = conversationId;
    }

    public void clearActiveConversation() {
        activeConversationId = null;
    }

    public void handlePush(Bundle pushMessage) {
        String conversationId = pushMessage == null ? null : pushMessage.getString("conversationId");
        if (TextUtils.isEmpty(conversationId)) {
            Logger.error(Logger.tagFor(getClass()), pushName + " push without a conversation id, dropped");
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
        notify(conversationId, title, pushMessage.getString("message", ""));
    }

    /** Shows the notification of a push about a conversation that isn't on screen. */
    protected abstract void notify(String conversationId, String title, String text);
}
