/*
 * Cancels each active notification in the message group whose id matches none of the conversations
 * the dismisser reports as shown. The ids are computed the same way MessageNotificationBuilder
 * computes them.
 */
package com.ebay.app.messageBox.push.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.MessageBoxNotificationDismisser;

import java.util.HashSet;
import java.util.Set;

/**
 * Brings the message notifications on screen in line with the conversations still recorded as
 * showing one.
 */
public class MessageNotificationCanceller {

    public void refresh() {
        Context context = AppContext.get();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Holds notification ids rather than conversation ids, because active notifications are
        // only reported by id and tag.
        Set<Integer> shownIds = new HashSet<>();
        for (String conversationId : new MessageBoxNotificationDismisser().getShownConversations()) {
            shownIds.add(MessageNotificationBuilder.notificationIdFor(conversationId));
        }
        for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            // The group check leaves the app's other notifications alone, even when one of their
            // ids happens to match.
            if (MessageNotificationBuilder.GROUP.equals(notification.getNotification().getGroup())
                    && !shownIds.contains(notification.getId())) {
                notificationManager.cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
