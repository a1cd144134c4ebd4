/*
 * Turns each stage of posting an ad into a sticky EventBus event plus a system notification:
 * upload progress, success, failure and image-upload retry. Each show method first posts a
 * PostTransmissionEvent so listeners learn the state. It then builds a NotificationCompat
 * notification, applies the channel on Android O and later, and shows it. Progress uses one fixed
 * id that is also the foreground-service id. Success and error use a per-post id built from the
 * pending ad's notification offset, so one post's outcome replaces only its own earlier one.
 */
package com.ebay.app.postAd.transmission;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import com.ebay.app.R;
import com.ebay.app.common.activities.NotificationMediatorActivity;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.notifications.NotificationChannelProvider;
import com.ebay.app.common.push.DismissNotificationsReceiver;
import com.ebay.app.common.push.NotificationTracker;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ResourceRetriever;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.activities.MyAdsAdDetailsActivity;
import com.ebay.app.postAd.activities.EditAdActivity;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.core.logging.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

public class PostAdNotificationManager implements PostNotificationHandler {
    private static final String TAG = Logger.tagFor(PostAdNotificationManager.class);
    private NotificationManager notificationManager;
    private ResourceRetriever context;
    /**
     * Only used through getPostKey, which gives the string key that failure events and the retry,
     * edit and dismiss intents carry to find the failed post again.
     */
    private PostAdTransmissionManager keyGenerator;
    /**
     * Each entry gets the success builder in array order in showCompleted, and the array takes
     * part in equals and hashCode.
     */
    private PromoteNotifier[] notificationExtensions;
    private EventBus eventBus;

    public PostAdNotificationManager() {
        // Default wiring from app singletons; the package constructor lets each collaborator be
        // supplied directly. "notification" is the system service name for NotificationManager.
        this((NotificationManager) AppContext.getInstance().getSystemService("notification"),
                AppContext.getInstance(),
                PostAdTransmissionManager.getInstance(),
                new PromoteNotifier[]{
                        new PostErrorNotifier(),
                        new PromoteNotificationBuilder()
                },
                EventBus.getDefault());
    }

    /* package */ PostAdNotificationManager(NotificationManager notificationManager, ResourceRetriever context, PostAdTransmissionManager keyGenerator, PromoteNotifier[] notificationItems, EventBus eventBus) {
        this.notificationManager = notificationManager;
        this.context = context;
        this.keyGenerator = keyGenerator;
        this.notificationExtensions = notificationItems;
        this.eventBus = eventBus;
    }

    /**
     * Posts a progress event and shows the upload progress notification.
     * @param PendingPostAd The pending ad being posted
     * @param service  Service to put in the foreground, may be null
     * @param currentImage  Current image processing
     * @param imageCount  Image count to post
     * @param isImageComplete  is images post is complete
     */
    @Override
    public void showProgress(PendingPostAd PendingPostAd, Service service, int currentImage, int imageCount, boolean isImageComplete) {
        Logger.debug(TAG, "updateNotificationProgress - " + PendingPostAd + " " + currentImage + "/" + imageCount);
        // notify the listeners about the progress
        PostTransmissionEvent event;
        // Once all images are done, a distinct imagesUploaded event replaces the per-image
        // progress event; both are sticky, so a subscriber that registers later still receives the
        // latest one.
        if (isImageComplete) {
            event = PostTransmissionEvent.imagesUploaded(PendingPostAd.getAd());
        } else {
            event = PostTransmissionEvent.imageProgress(PendingPostAd.getAd(), currentImage, imageCount);
        }
        eventBus.postSticky(event);
        String contentText = "";
        // While currentImage is below imageCount the text shows which image is uploading, for
        // example 2 of 5; at or past the count it switches to the completing text.
        if (currentImage < imageCount) {
            contentText = context.getString(R.string.postAsyncProgressImageContent, currentImage, imageCount);
        } else {
            contentText = context.getString(R.string.postAsyncProgressCompletingContent, currentImage, imageCount);
        }
        NotificationCompat.Builder builder = newNotificationBuilder()
                .setContentTitle(context.getString(R.string.postAsyncProgressTitle, PendingPostAd.getAd().getTitle()))
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setTicker(contentText)
                .setProgress(100, progressPercent(currentImage, imageCount), true)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_PROGRESS);
        applyChannel(builder);
        Notification notification = builder.build();
        // With a service, startForeground puts it in the foreground showing this notification, and
        // the same id is passed to notify below, so both refer to one entry that each progress
        // call updates.
        if (service != null) {
            service.startForeground(11479252, notification);
        }
        // Removes any success or error notification left under this post's own id, such as one
        // from an earlier failed attempt, before the progress notification appears.
        notificationManager.cancel(notificationId(PendingPostAd));
        notificationManager.notify(11479252, notification);
        NotificationTracker.INSTANCE.trackPostAdInProgress(AppContext.getInstance());
    }

    /**
     * Posts a completion event and shows the success notification.
     * @param PendingPostAd The pending ad that was posted
     * @param hasPromotions Passed on with the completion event.
     */
    @Override
    public void showCompleted(PendingPostAd PendingPostAd, Boolean hasPromotions) {

        Logger.debug(TAG, "updateNotificationCompleted - " + PendingPostAd);
        Ad ad = PendingPostAd.getAd();
        // The event carries the per-post notification id so listeners can refer to this exact
        // notification.
        eventBus.postSticky(PostTransmissionEvent.completed(ad, notificationId(PendingPostAd), hasPromotions));
        NotificationCompat.Builder notificationBuilder = newNotificationBuilder()
                .setContentTitle(context.getString(R.string.postAsyncSuccessTitle, ad.getTitle()));
        // Delayed ads get the pre-review wording: a long BigTextStyle body when expanded and a
        // short line when collapsed.
        if (ad.isDelayed()) {
            notificationBuilder.setStyle(
                    new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.postAsyncSuccessPreReviewLongContent)))
                    .setContentText(context.getString(R.string.postAsyncSuccessPreReviewShortContent));
        } else {
            notificationBuilder.setContentText(context.getString(R.string.postAsyncSuccessContent));
        }
        // Tapping opens the ad through NotificationMediatorActivity; swiping it away fires the
        // dismiss receiver with the ad id.
        notificationBuilder.setContentIntent(createAdDetailsIntent(ad))
                .setDeleteIntent(DismissNotificationsReceiver.createPendingIntent(
                        DismissNotificationsReceiver.NotificationType.PostAdSuccess, ad.getId()))
                .setSmallIcon(AppConfig.getInstance().getNotificationSmallIcon())
                .setColor(AppContext.getInstance().getResources().getColor(R.color.notification_accent))
                .setCategory(Notification.CATEGORY_STATUS)
                .setAutoCancel(true);

        // Call Promote Notification Builder and Post Error Builder.
        for (PromoteNotifier promoteNotifier : notificationExtensions) {
            // Runs after the base content is set and before the channel and priority, so each
            // extension can add to the builder; with the default constructor the error notifier
            // runs before the promote builder.
            promoteNotifier.populateBuilder(notificationBuilder, ad, notificationId(PendingPostAd));
        }

        applyChannel(notificationBuilder);
        // Priority governs how the notification is shown on versions before channels; from Android
        // O the channel's importance applies instead.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // Posted under the per-post id, replacing any earlier success or error notification for
        // this same post.
        postNotification(PendingPostAd, notificationBuilder.build());
        NotificationTracker.INSTANCE.trackPostAdCompletion(AppContext.getInstance());
    }

    /**
     * Posts an error event and shows the failure notification.
     * @param pendingPost The pending ad that failed to post
     * @param errorResult holds the error code returns from the api client
     */
    @Override
    public void showError(PendingPostAd pendingPost, ApiErrorResult errorResult) {
        Logger.debug(TAG, "updateNotificationError - " + pendingPost);
        // The same key goes into the failure event and into every intent built below, so retry,
        // edit and dismiss all point at one stored post.
        String key = keyGenerator.getPostKey(pendingPost);
        eventBus.postSticky(PostTransmissionEvent.failed(pendingPost.getAd(), errorResult, key));
        NotificationCompat.Builder notificationBuilder;
        PendingIntent retryIntent = createRetryIntent(key);
        PendingIntent dismissIntent = createDismissIntent(key);

        // A network failure retries on tap and offers retry and cancel buttons; any other error
        // shows the API message, opens the edit screen on tap and offers retry and edit buttons.
        if (errorResult.getErrorCode() == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            notificationBuilder = newNotificationBuilder()
                    .setContentTitle(context.getString(R.string.postAsyncErrorTitle, pendingPost.getAd().getTitle()))
                    .setContentText(context.getString(R.string.NetworkIsNotAvailable))
                    .setSmallIcon(AppConfig.getInstance().getNotificationSmallIcon())
                    .setContentIntent(retryIntent)
                    .setDeleteIntent(dismissIntent)
                    .setCategory(Notification.CATEGORY_ERROR)
                    // Add a retry button
                    .addAction(R.drawable.ic_retry, context.getString(R.string.Retry), retryIntent)
                    // Add a cancel button
                    .addAction(R.drawable.ic_deleteswipe, context.getString(R.string.Cancel), dismissIntent);
        } else {
            // Only non-network errors offer editing, so the edit intent is built only in this
            // branch.
            PendingIntent editIntent = createEditIntent(pendingPost.getAd(), key, errorResult);
            notificationBuilder = newNotificationBuilder()
                    .setContentTitle(context.getString(R.string.postAsyncErrorTitle, pendingPost.getAd().getTitle()))
                    .setContentText(errorResult.getMessage())
                    .setSmallIcon(AppConfig.getInstance().getNotificationSmallIcon())
                    .setContentIntent(editIntent)
                    .setDeleteIntent(dismissIntent)
                    .setCategory(Notification.CATEGORY_ERROR)
                    // Add a retry button
                    .addAction(R.drawable.ic_retry, context.getString(R.string.Retry), retryIntent)
                    // Add an edit button
                    .addAction(R.drawable.ic_edit_item, context.getString(R.string.Edit), editIntent);
        }

        applyChannel(notificationBuilder);

        // Auto-cancel removes the notification once its content is tapped.
        notificationBuilder.setAutoCancel(true);
        postNotification(pendingPost, notificationBuilder.build());
        NotificationTracker.INSTANCE.trackPostAdError(AppContext.getInstance());
    }

    /**
     * Channel ids only exist from Android O, so older versions skip this call.
     */
    private void applyChannel(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(new NotificationChannelProvider().getChannelId());
        }
    }

    /**
     * Increments the stored post count and returns its previous value.
     */
    @Override
    public int nextNotificationOffset() {

        // The count lives in private shared preferences, so offsets keep rising across process
        // restarts; for example, a stored 5 returns 5 and stores 6, and the first call ever
        // returns 0.
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("PostAdPrefix", 0);
        int currentPostCount = sharedPreferences.getInt("PostCount", 0);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next call already sees the new count.
        sharedPreferences.edit().putInt("PostCount", currentPostCount + 1).apply();

        Logger.debug(TAG, "getNextNotificationOffset - returning " + currentPostCount);
        return currentPostCount;
    }

    public void cancelNotification(PendingPostAd pendingPostAd) {
        // A null pending ad is ignored.
        if (pendingPostAd != null) {
            notificationManager.cancel(notificationId(pendingPostAd));
        }
    }

    @Override
    public void cancelAll() {
        // Clears only the notification shown under this fixed id by showImageRetry; progress and
        // per-post notifications are left in place.
        notificationManager.cancel(1345623);
    }

    @Override
    public void showImageRetry(PendingPostAd pendingAd, AdPictureList failedPostImages, Ad ad, Service service) {
        String key = keyGenerator.getPostKey(pendingAd);

        PendingIntent dismissIntent = DismissNotificationsReceiver.createUpdatePendingIntent(
                DismissNotificationsReceiver.NotificationType.PostImageRetry, key);

        // The plural form and the number in the text both come from the count of failed images.
        String messageText = AppContext.getInstance().getResources().getQuantityString(R.plurals.image_upload_fail_message,
                failedPostImages.size(),
                failedPostImages.size());

        NotificationCompat.Builder notificationBuilder = newNotificationBuilder()
                .setContentTitle(ad.getTitle())
                .setContentText(messageText)
                .setSmallIcon(AppConfig.getInstance().getNotificationSmallIcon())
                .setColor(AppContext.getInstance().getResources().getColor(R.color.notification_accent))
                .setCategory(Notification.CATEGORY_STATUS)
                .setTicker(messageText)
                // Add a retry button
                .addAction(R.drawable.ic_retry, context.getString(R.string.Retry), createImageRetryIntent(key, failedPostImages))
                    // Add a cancel button
                .addAction(R.drawable.ic_deleteswipe, context.getString(R.string.Cancel), dismissIntent)
                .setAutoCancel(true);

        applyChannel(notificationBuilder);


        // Uses one fixed id rather than the per-post id, so a newer image-retry notification
        // replaces an older one whichever post it belongs to.
        notificationManager.notify(1345623, notificationBuilder.build());
    }

    private PendingIntent createAdDetailsIntent(Ad ad) {

        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), NotificationMediatorActivity.class);
        // An ad that has an id opens its details screen, otherwise My Ads; the mediator reads the
        // activity name and tracking extras.
        Class activityToOpen = ad.hasId() ? MyAdsAdDetailsActivity.class : MyAdsActivity.class;
        intent.putExtra("activity", activityToOpen.getName());
        intent.putExtra("adId", ad.getId());
        intent.putExtra("gaEventName", "PushNotificationOpen");
        intent.putExtra("gaEventCategory", "MyAds");
        intent.putExtra("gaMyAd", ad.getId());
        intent.putExtra("PushTypeForTracking", "PostAdCompletion");
        // The request code is built from the ad id plus "view", which keeps this PendingIntent
        // apart from the edit one for the same ad; FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching existing one.
        return PendingIntent.getActivity(AppContext.getInstance(),
                (ad.getId() + "view").hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createEditIntent(Ad ad, String key, ApiErrorResult errorResult) {
        Bundle bundle = new Bundle();
        // The error message travels in the nested "args" bundle for the opened screen.
        bundle.putString("failedPostErrorMessage", errorResult.getMessage());

        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), NotificationMediatorActivity.class);
        // An ad that already has an id is edited in place; otherwise the post flow is reopened
        // with the failed post key.
        Class activityToOpen = ad.hasId() ? EditAdActivity.class : PostActivity.class;
        intent.putExtra("activity", activityToOpen.getName());
        intent.putExtra("PushTypeForTracking", "PostAdCompletion");
        intent.putExtra("failedPostKey", key);
        intent.putExtra("args", bundle);
        return PendingIntent.getActivity(AppContext.getInstance(),
                (ad.getId() + "edit").hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createRetryIntent(String key) {
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), PostAdService.class);
        intent.putExtra("failedPostKey", key);
        intent.putExtra("PushTypeForTracking", "PostAdCompletion");
        // Starts PostAdService with the failed post key; the request code is the key's hash, so
        // each failed post keeps its own retry intent.
        return PendingIntent.getService(AppContext.getInstance(),
                key.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createImageRetryIntent(String key, AdPictureList failedPostImages) {
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), PostAdService.class);
        intent.putExtra("failedPostKey", key);
        intent.putExtra("failedPostImages", (Parcelable) failedPostImages);
        // The request code comes from the key plus "images", so this stays apart from the
        // createRetryIntent PendingIntent for the same key and keeps its own extras.
        return PendingIntent.getService(AppContext.getInstance(),
                (key + "images").hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Compares the extensions array element by element plus the notification manager, resource
     * source and key generator; the event bus is left out here and in hashCode alike, which keeps
     * the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostAdNotificationManager that = (PostAdNotificationManager) o;

        if (!Arrays.equals(notificationExtensions, that.notificationExtensions))
            return false;
        if (notificationManager != null ? !notificationManager.equals(that.notificationManager) : that.notificationManager != null)
            return false;
        if (context != null ? !context.equals(that.context) : that.context != null) return false;
        return keyGenerator != null ? keyGenerator.equals(that.keyGenerator) : that.keyGenerator == null;

    }

    @Override
    public int hashCode() {
        int result = notificationExtensions != null ? Arrays.hashCode(notificationExtensions) : 0;
        result = 31 * result + (notificationManager != null ? notificationManager.hashCode() : 0);
        result = 31 * result + (context != null ? context.hashCode() : 0);
        result = 31 * result + (keyGenerator != null ? keyGenerator.hashCode() : 0);
        return result;
    }

    private PendingIntent createDismissIntent(String key) {
        return DismissNotificationsReceiver.createPostAdFailureIntent(key);
    }

    private void postNotification(PendingPostAd PendingPostAd, Notification notification) {
        notificationManager.notify(notificationId(PendingPostAd), notification);
    }

    private int notificationId(PendingPostAd PendingPostAd) {
        // For example, an offset of 3 gives 77289657; distinct offsets from nextNotificationOffset
        // keep each post's id distinct.
        return PendingPostAd.getNotificationOffset() + 77289654;
    }

    private NotificationCompat.Builder newNotificationBuilder() {
        return new NotificationCompat.Builder(AppContext.getInstance());
    }

    private int progressPercent(int counter, int total) {
        // Counts the images already finished: when image 3 of 4 is current, (3-1)/4*100 gives 50;
        // the float result is truncated, so image 3 of 3 gives 66.
        return (int) (((float) (counter - 1) / (float) total) * 100);
    }
}
