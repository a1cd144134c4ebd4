package com.ebay.app.notificationCenter.config;

/**
 * Whether the in-app notification center runs. It is off unless a regional config turns it on.
 */
public class NotificationCenterConfig {

    private static final NotificationCenterConfig INSTANCE = new NotificationCenterConfig();

    protected boolean notificationCenterEnabled = false;

    public static NotificationCenterConfig getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationCenterEnabled() {
        return notificationCenterEnabled;
    }
}
