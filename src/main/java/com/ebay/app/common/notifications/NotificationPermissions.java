package com.ebay.app.common.notifications;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.ebay.app.common.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification checks that depend on the Android version. Channels exist only from Android 8.0
 * (O).
 */
public class NotificationPermissions {

    /*
     * return true if Build version is Oreo or later, false otherwise.
     */
    public boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /*
     * return true if the app can show notifications
     */
    public boolean areNotificationsEnabled() {
        // Uses the global AppContext rather than a passed-in context.
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    /*
     * return true if the app can show notifications on Oreo or later devices
     */
    public boolean areChannelsEnabled() {
        // Before O this returns false even when notifications are enabled. isChannelEnabled falls
        // back to the global setting instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        return new NotificationChannelHelper().areChannelsEnabled();
    }

    /*
     * return true if the app can show notifications for the given channel on Oreo or later devices
     */
    public boolean isChannelEnabled(Context context, String channelId) {
        // Before O there are no channels, so the app-wide setting stands in for every channelId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // forward to the legacy version of the api
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        return new NotificationChannelHelper().isChannelEnabled(channelId);
    }

    public List<String> getNotificationChannels() {
        // Returns a new empty list before O, never null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new ArrayList<String>();
        }

        return new NotificationChannelHelper().getChannelIds();
    }
}
