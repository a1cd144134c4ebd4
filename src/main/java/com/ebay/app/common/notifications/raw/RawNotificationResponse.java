/*
 * Simple XML reads the notifications root of the notification namespace. The device id, uuid and
 * push service are optional child elements, and the subscriptions form a notification-data list
 * whose notification entries are read as RawNotification.
 */
package com.ebay.app.common.notifications.raw;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions of one device as the classic API writes them.
 */
@Namespace(reference = "http://www.marketplace.example/schema/notification/v1")
@Root(name = "notifications", strict = false)
public class RawNotificationResponse {

    @Element(name = "device-id", required = false)
    public String deviceId;

    @Element(required = false)
    public String uuid;

    @Element(name = "push-service", required = false)
    public String pushService;

    /**
     * Starts as an empty list, so an object built in code has no null list.
     */
    @ElementList(name = "notification-data", entry = "notification", required = false)
    public List<RawNotification> notificationData = new ArrayList<>();
}
