package com.ebay.app.notificationCenter.config;

/**
 * Whether the in-app notification center runs. It is on unless a regional config turns it off.
 */
public class NotificationCenterConfig {

    private static final NotificationCenterConfig INSTANCE = new NotificationCenterConfig();

    protected boolean notificationCenterEnabled = true;

    public static NotificationCenterConfig getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationCenterEnabled() {
        return notificationCenterEnabled;
    }
}
