/*
 * Simple XML reads one notification element of the notification namespace. The id is an attribute,
 * the user id is a child element, and each type is a child element wrapping its text in a nested
 * value element. Every part is optional, and strict = false skips unknown elements.
 */
package com.ebay.app.common.notifications.raw;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * One subscription as the classic API writes it.
 */
@Namespace(reference = "http://www.marketplace.example/schema/notification/v1")
@Root(name = "notification", strict = false)
public class RawNotification {

    @Attribute(required = false)
    public String id;

    @Element(name = "user-id", required = false)
    public String userId;

    @Element(name = "notification-type", required = false)
    public TypeValue notificationType;

    @Element(name = "notification-feature-type", required = false)
    public TypeValue notificationFeatureType;

    @Root(strict = false)
    public static class TypeValue {
        @Element(required = false)
        public String value;

        /**
         * Simple XML uses this empty constructor to create the object while reading.
         */
        public TypeValue() {
        }

        public TypeValue(String value) {
            this.value = value;
        }
    }
}
