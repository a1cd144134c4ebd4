package com.ebay.app.notificationCenter.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification center list that ApiService returns: the user's notifications, each read or
 * not yet read.
 */
public class NotificationList {

    private List<Notification> notifications = new ArrayList<>();

    public List<Notification> getNotifications() {
        return notifications;
    }

    public static class Notification {
        private boolean isRead;

        public boolean isRead() {
            return isRead;
        }
    }
}
