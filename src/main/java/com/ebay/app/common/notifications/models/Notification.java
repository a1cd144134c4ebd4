package com.ebay.app.common.notifications.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A notification subscription on the server: its id, the user, the channel (push or email) and
 * the feature it is for. Equal when all four are equal.
 */
public class Notification {

    /**
     * The features a user can get notifications for, with the names the server uses.
     */
    public enum Type {
        CHAT_MESSAGE("CHATMESSAGE"),
        SEARCH_ALERTS("SEARCH_ALERTS"),
        BUMP_UP("BUMP_UP"),
        WATCHLIST_FOMO("WATCHLISTFOMO"),
        MARKETING("MARKETING"),
        P2P_PAYMENT_REQUEST("P2P_PAYMENT_REQUEST");

        public static final Set<Type> All = Collections.unmodifiableSet(EnumSet.allOf(Type.class));

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * The type with the given server name; null for an unknown name.
         */
        public static Type fromString(String value) {
            for (Type type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum NotificationType {
        PUSH,
        EMAIL;

        /**
         * Case-insensitive; null or unknown gives null.
         */
        public static NotificationType fromString(String value) {
            for (NotificationType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public String id;
    public String userId;
    public NotificationType notificationType = NotificationType.PUSH;
    public Type notificationFeatureType;

    public Notification() {
    }

    public Notification(Type notificationFeatureType) {
        this.notificationFeatureType = notificationFeatureType;
    }

    public Notification(Type notificationFeatureType, String id) {
        this.notificationFeatureType = notificationFeatureType;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notification)) return false;
        Notification that = (Notification) o;
        return equal(id, that.id) && equal(userId, that.userId)
                && notificationType == that.notificationType && notificationFeatureType == that.notificationFeatureType;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id, userId, notificationType, notificationFeatureType});
    }
}
