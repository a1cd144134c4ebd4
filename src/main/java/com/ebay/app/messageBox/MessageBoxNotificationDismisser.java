/*
 * Stores the ids of conversations whose message notification is showing, as a string set under one
 * key of a private preferences file. add and dismiss read a copy of the set, change it and write
 * it back. dismissAll cancels the notification of each stored conversation and then removes the
 * key.
 */
package com.ebay.app.messageBox;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.push.notifications.MessageNotificationBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the conversations whose message notification is showing, across process restarts.
 */
public class MessageBoxNotificationDismisser {

    private static final String PREFERENCES = "MessageBoxNotifications";
    private static final String KEY_CONVERSATIONS = "conversations";

    private final Context context;
    private final SharedPreferences preferences;

    public MessageBoxNotificationDismisser() {
        context = AppContext.get();
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new set, because the set that getStringSet hands out must not be modified; callers
     * may change the result freely.
     */
    public synchronized Set<String> getShownConversations() {
        return new HashSet<>(preferences.getStringSet(KEY_CONVERSATIONS, new HashSet<>()));
    }

    /** Records that the conversation's notification is showing. */
    public synchronized void add(String conversationId) {
        Set<String> shown = getShownConversations();
        shown.add(conversationId);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. The methods are synchronized on this instance, so two calls on the same
        // dismisser don't interleave their read, change and write steps.
        preferences.edit().putStringSet(KEY_CONVERSATIONS, shown).apply();
    }

    /** Records that the conversation's notification is gone. */
    public synchronized void dismiss(String conversationId) {
        Set<String> shown = getShownConversations();
        shown.remove(conversationId);
        preferences.edit().putStringSet(KEY_CONVERSATIONS, shown).apply();
    }

    /** Takes down every message notification. */
    public synchronized void dismissAll() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        for (String conversationId : getShownConversations()) {
            // Cancels each id that notificationIdFor derives from a stored conversation, so only
            // the notifications recorded here are taken down.
            notificationManager.cancel(MessageNotificationBuilder.notificationIdFor(conversationId));
        }
        preferences.edit().remove(KEY_CONVERSATIONS).apply();
    }
}
