/*
 * Builds the broadcast intents attached to app notifications and handles them when a notification
 * is dismissed. Each intent carries the notification type as its enum ordinal under "type" and an
 * optional identifier under "extra_id". onReceive maps the ordinal back to a type and runs that
 * type's cleanup, such as removing a failed post from the upload queue, sending an analytics event
 * or cancelling conversation notifications. Request codes derived from the type and identifier
 * keep PendingIntents for different notifications apart.
 */
package com.ebay.app.common.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.messageBox.MessageBoxNotificationDismisser;
import com.ebay.app.messageBox.push.notifications.MessageNotificationBuilder;
import com.ebay.app.messageBox.push.notifications.MessageNotificationCanceller;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.transmission.PendingPostAd;
import com.ebay.app.postAd.transmission.PostAdNotificationManager;
import com.ebay.app.postAd.transmission.PostAdTransmissionManager;
import com.ebay.app.search.savedSearch.notifications.dismissal.SavedSearchNotificationDismisser;
import com.ebay.core.logging.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DismissNotificationsReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = DismissNotificationsReceiver.class.getSimpleName();

    public enum NotificationType {
        SavedSearch,
        MessageBox,
        PostAdFailure,
        PostAdSuccess,
        PostImageRetry;

        /**
         * Codes are the enum ordinals written by createDismissIntent, so this switch must follow
         * declaration order; any unknown code falls back to SavedSearch.
         */
        private static NotificationType fromCode(int code) {
            switch (code) {
                case 0:
                    return SavedSearch;
                case 1:
                    return MessageBox;
                case 2:
                    return PostAdFailure;
                case 3:
                    return PostAdSuccess;
                case 4:
                    return PostImageRetry;
                default:
                    return SavedSearch;
            }
        }
    }

    /**
     * Passes no identifier, so the request code uses the fallback hash of 1.
     */
    public static PendingIntent pendingIntentFor(NotificationType notificationType) {
        return createPendingIntent(notificationType, null);
    }

    public static PendingIntent createPendingIntent(NotificationType notificationType, String extraId) {
        Intent intentToDismissNotification = createDismissIntent(notificationType, extraId);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
        // with the new ones.
        return PendingIntent.getBroadcast(AppContext.get(),
            createRequestCode(notificationType, extraId),
            intentToDismissNotification,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createUpdatePendingIntent(NotificationType notificationType, String extraId) {
        Intent intentToDismissNotification = createDismissIntent(notificationType, extraId);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating a new
        // one, so holders of the old one can no longer fire it.
        return PendingIntent.getBroadcast(AppContext.get(),
            createRequestCode(notificationType, extraId),
            intentToDismissNotification,
            PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Creates a request code for use in PendingIntent.
     *
     * PendingIntent matching ignores extras, so the request code is what
     * tells the intents apart. It is based on the hash of the extraId
     * (1 when there is none) plus the notification type, offset by 15000.
     */
    private static int createRequestCode(NotificationType notificationType, String extraId) {
        final int hash = (extraId == null) ? 1 : extraId.hashCode();
        // Example: PostAdFailure (ordinal 2) with no identifier gives 15000 + 2 + 1 = 15003; with
        // an identifier its string hash is added instead, and the int sum wraps on overflow.
        return (15000 + notificationType.ordinal()) + hash;
    }

    private static Intent createDismissIntent(NotificationType notificationType, String extraId) {
        Intent intentToDismissNotification = new Intent(AppContext.get(), DismissNotificationsReceiver.class);
        intentToDismissNotification.putExtra("type", notificationType.ordinal());
        // A null extraId is stored as a null value; the readers in onReceive either test for null
        // or use getString with an empty-string default.
        intentToDismissNotification.putExtra("extra_id", extraId);
        return intentToDismissNotification;
    }

    public static PendingIntent createPostAdFailureIntent(String uiid) {
        return createPendingIntent(
            NotificationType.PostAdFailure,
            uiid
        );
    }

    /**
     * Returns a bare Intent with no request code; the conversation id travels only as an extra.
     */
    public static Intent createMessageBoxIntent(String conversationId) {
        return createDismissIntent(NotificationType.MessageBox, conversationId);
    }

    public static PendingIntent createMessageBoxPendingIntent(String tag) {
        return createPendingIntent(NotificationType.MessageBox, tag);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "type" extra reads as 0 and is handled as SavedSearch.
        switch (NotificationType.fromCode(intent.getIntExtra("type", 0))) {
            case SavedSearch:
                Logger.debug(LOG_TAG, "Dismissing saved search notifications");
                new SavedSearchNotificationDismisser().dismissAll();
                break;
            case PostAdFailure:
                Logger.debug(LOG_TAG, "Removing failed post from queue");
                // The identifier defaults to an empty string when absent or null; the post
                // returned by removePost is then passed to cancelNotification.
                PendingPostAd pendingPostAd = PostAdTransmissionManager.getInstance().removePost(intent.getExtras().getString("extra_id", ""));
                new PostAdNotificationManager().cancelNotification(pendingPostAd);
                break;
            case PostAdSuccess:
                Logger.debug(LOG_TAG, "Sending GA event that post ad success notification was dismissed");
                new AnalyticsTracker()
                    .setCategory("PostAdSuccess")
                    .setAd(MyAdsRepository.getInstance().getAd(intent.getStringExtra("extra_id")))
                    .sendEvent("PostAdSuccessNotificationCancel");
                break;
            case MessageBox:
                final String conversationId = intent.getStringExtra("extra_id");
                // Without a conversation id every message box notification is dismissed; with one,
                // only that conversation's notification is handled.
                if (conversationId == null) {
                    Logger.debug(LOG_TAG, "Dismissing all message box notifications");
                    new MessageBoxNotificationDismisser().dismissAll();
                } else {
                    Logger.debug(LOG_TAG, "Dismissing message box notification for conversation " + conversationId);
                    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    // The per-conversation work runs on a new single-thread executor, off the
                    // thread calling onReceive; shutdown lets this queued task finish and then
                    // ends the thread.
                    executor.execute(() -> dismissConversationNotification(notificationManager, conversationId));
                    executor.shutdown();
                }
                break;
            case PostImageRetry:
                Logger.debug(LOG_TAG, "Removing pending images upload from the queue");
                // The identifier defaults to an empty string, as in the PostAdFailure branch.
                PostAdTransmissionManager.getInstance().removePendingImages(intent.getExtras().getString("extra_id", ""));
                // id of the failed image upload notification
                NotificationManagerCompat.from(context).cancel(1345623);
                break;
            default:
                Logger.error(LOG_TAG, "Unrecognized message type");
                break;
        }

    }

    private void dismissConversationNotification(NotificationManagerCompat notificationManager, String conversationId) {
        // Cancels by the id derived from the conversation, then dismisses that conversation's
        // record and refreshes the remaining message notifications, in that order.
        notificationManager.cancel(MessageNotificationBuilder.notificationIdFor(conversationId));
        new MessageBoxNotificationDismisser().dismiss(conversationId);
        dismissMessageBoxNotifications();
    }

    private void dismissMessageBoxNotifications() {
        new MessageNotificationCanceller().refresh();
    }
}
