/*
 * Creates notification builders, styles and system managers on request, so notification code
 * obtains them through one object instead of calling constructors and service lookups directly.
 * Each builder and style method returns a new instance on every call.
 */
package com.ebay.app.common.push;

import android.app.AlarmManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationComponentFactory {

    public NotificationCompat.Builder createNotificationBuilder(Context ctx) {
        // Delegates with a null channel id, so the returned builder has no channel set.
        return createNotificationBuilderWithChannel(ctx, null);
    }

    public NotificationCompat.Builder createNotificationBuilderWithChannel(Context ctx, String channelId) {
        return new NotificationCompat.Builder(ctx, channelId);
    }

    public NotificationCompat.InboxStyle createInboxStyle() {
        return new NotificationCompat.InboxStyle();
    }

    public NotificationManagerCompat getNotificationManager(Context ctx) {
        return NotificationManagerCompat.from(ctx);
    }

    public AlarmManager getAlarmManager(Context context) {
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    public NotificationCompat.BigTextStyle createBigTextStyle() {
        return new NotificationCompat.BigTextStyle();
    }

    public NotificationCompat.BigPictureStyle createBigPictureStyle() {
        return new NotificationCompat.BigPictureStyle();
    }
}
