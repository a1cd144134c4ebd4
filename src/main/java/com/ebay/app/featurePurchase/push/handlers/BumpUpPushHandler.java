/*
 * Turns a bump-up push message into a system notification that opens BumpUpActivity for the ad it
 * names. handlePush checks the bundle and its ad id and derives one number from the id. It builds
 * a back stack whose last intent carries an upsell PurchasableItemOrder, and it reads the text
 * from JSON held in the "title" entry. A null bundle, an empty ad id or unparsable JSON stops it
 * before any notification is posted. showNotification builds the notification on the promotional
 * channel, posts it under that number and records tracking events. Callers share one instance,
 * created on first use and bound to the application context.
 */
package com.ebay.app.featurePurchase.push.handlers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ebay.app.R;
import com.ebay.app.common.activities.NotificationMediatorActivity;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.notifications.NotificationChannelProvider;
import com.ebay.app.common.push.CircularBitmapLoader;
import com.ebay.app.common.push.handlers.BaseNotificationHandler;
import com.ebay.app.common.push.NotificationComponentFactory;
import com.ebay.app.common.push.NotificationTracker;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.activities.BumpUpActivity;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.core.logging.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A class to handle bump up push notifications
 */
public class BumpUpPushHandler extends BaseNotificationHandler {

    private static final Object LOCK = new Object();
    private static volatile BumpUpPushHandler sInstance;
    private static final String TAG = Logger.tagFor(BumpUpPushHandler.class);

    private Context context;

    private BumpUpPushHandler() {
        context = AppContext.getInstance();
    }

    public static BumpUpPushHandler getInstance() {
        // Double-checked locking. The volatile field lets the first, lock-free check see a fully
        // built instance, so only the first callers take the lock.
        if (sInstance == null) {
            synchronized (BumpUpPushHandler.LOCK) {
                if (sInstance == null) {
                    sInstance = new BumpUpPushHandler();
                }
            }
        }

        return sInstance;
    }

    public void handlePush(Bundle pushMessage) {
        if(pushMessage == null) {
            Logger.error(TAG, "handlePush called, but pushMessage bundle was null");
            return;
        }

        String adId = pushMessage.getString("adId");

        if(TextUtils.isEmpty(adId)) {
            Logger.error(TAG, "Could not get ad id from bump up notification, aborting");
            return;
        }

        // Serves both as the PendingIntent request code and as the notification id. For example,
        // ad id "12345" gives 12345 + 20,000,000 = 20012345, so a later push for the same ad
        // reuses the id and replaces that ad's notification. A non-numeric id makes parseInt throw
        // NumberFormatException here.
        int requestCode = Integer.parseInt(adId) + (20 * 1000000);

        // create the actions
        Bundle args = new Bundle();
        args.putParcelable("feature_order", new PurchasableItemOrder(adId, FeatureConstants.SellingPoint.UPSELL));

        Intent bumpUpIntent = NotificationMediatorActivity.createIntent(context, BumpUpActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context)
                .addParentStack(BumpUpActivity.class)
                .addNextIntent(bumpUpIntent);
        // The extras go on the last intent in the stack, the BumpUpActivity one, not on the parent
        // intents that addParentStack placed before it.
        Intent lastIntent = stackBuilder.editIntentAt(stackBuilder.getIntentCount() - 1);
        lastIntent.setAction("android.intent.action.VIEW");
        lastIntent.putExtra("args", args);
        lastIntent.putExtra("PushTypeForTracking", "BumpUp");
        PendingIntent bumpUpPendingIntent = stackBuilder.getPendingIntent(requestCode, 134217728);

        String notificationTitle = String.format(context.getString(R.string.PushNotificationTitle), context.getString(R.string.app_name));
        String pushMessageText;

        try {
            // The "title" entry holds a JSON object, and its "body" field becomes the notification
            // text. Any failure here, including a missing entry, logs the error and posts nothing.
            JSONTokener t = new JSONTokener(pushMessage.getString("title"));
            JSONObject json = new JSONObject(t);
            pushMessageText = json.getString("body");
        } catch(Exception ex) {
            Logger.error(TAG, "Error parsing json within bumpup push notification, aborting", ex);
            return;
        }

        showNotification(notificationTitle, pushMessageText, bumpUpPendingIntent, requestCode, pushMessage.getString("thumbnailUrl"));
    }

    /**
     * Sends the Notification to the user
     */
    protected void showNotification(String notificationTitle,
                                    String pushMessageText,
                                    PendingIntent pendingIntent,
                                    int notificationId,
                                    String thumbnailUrl) {

        // The notification type is tracked only while the user has this channel enabled. The
        // notification is still built and posted either way.
        if (isChannelEnabled(context)) {
            trackNotificationType(getChannelName());
        }

        NotificationComponentFactory componentFactory = new NotificationComponentFactory();
        NotificationCompat.Builder mBuilder = componentFactory.createNotificationBuilder(context);

        // The ad's picture, when the push names one: round beside the text, square when expanded.
        CircularBitmapLoader loader = new CircularBitmapLoader();
        boolean hasPicture = !TextUtils.isEmpty(thumbnailUrl);
        mBuilder.setStyle(componentFactory.createBigPictureStyle().setSummaryText(pushMessageText)
                        .bigPicture(hasPicture ? loader.loadThumbnail(thumbnailUrl) : null))
                .setLargeIcon(hasPicture ? loader.loadAvatar(thumbnailUrl) : null)
                .setSmallIcon(AppConfig.getInstance().getNotificationSmallIcon())
                .setContentTitle(notificationTitle)
                .setDefaults(6)
                .setSound(ToastUtils.getSoundUri(AppConfig.getInstance().getNotificationSound()))
                .setContentText(pushMessageText)
                .setAutoCancel(true)
                .setPriority(-1)
                .setCategory("promo")
                .setOnlyAlertOnce(true)
                .setColor(context.getResources().getColor(R.color.notification_accent))
                .setContentIntent(pendingIntent);

        // Notification channels exist only from Android 8.0, API 26, so the channel id is set only
        // there.
        if (Build.VERSION.SDK_INT >= 26){
            mBuilder.setChannelId(getChannelName());
        }

        componentFactory.getNotificationManager(context)
                .notify(notificationId, mBuilder.build());

        // This event is recorded for every notification posted, whether or not the channel is
        // enabled.
        NotificationTracker.INSTANCE.trackNotificationReceived(context, getChannelName());
    }

    @Override
    public String getChannelName() {
        // Bump-up notifications use the promotional channel, both for posting and for tracking.
        return new NotificationChannelProvider().getPromotionalChannel();
    }
}
