package com.ebay.app.common.notifications.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification subscriptions of one device: its push token, the push url (uuid), the push
 * service and the subscriptions.
 */
public class NotificationResponse {
    public String token;
    public String uuid;
    public String pushService;
    public List<Notification> notifications = new ArrayList<>();
}
