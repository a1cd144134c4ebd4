/*
 * Converts between the wire form of the notification settings response and the app's model.
 * Reading copies the device id into token, along with the uuid and each notification's id, user id
 * and type values. Writing fills gaps from the push provider chosen at construction: a missing
 * uuid, token or push service falls back to provider values, and a missing notification user id
 * falls back to the logged-in user. The write direction can use either the device token or the
 * provider's user id.
 */
package com.ebay.app.common.notifications.mapping;

import com.ebay.app.common.network.RawMapper;
import com.ebay.app.common.notifications.models.Notification;
import com.ebay.app.common.notifications.models.NotificationResponse;
import com.ebay.app.common.notifications.raw.RawNotification;
import com.ebay.app.common.notifications.raw.RawNotificationResponse;
import com.ebay.app.common.push.PushProviderFactory;
import com.ebay.app.userAccount.UserManager;

/**
 * maps status info {@link NotificationResponse} to raw version {@link RawNotificationResponse} and vice versa
 * maps notification to {@link Notification} and vice versa
 */
public class NotificationMapper implements RawMapper<NotificationResponse, RawNotificationResponse> {

    /**
     * Source of fallback identifiers when writing; it is not used when reading.
     */
    private PushProviderFactory.PushSource pushProvider;

    @Override
    public NotificationResponse mapFromRaw(RawNotificationResponse rawNotification) {
        return toNotificationModel(rawNotification);
    }

    /**
     * Defaults to the provider from the shared PushProviderFactory instance.
     */
    public NotificationMapper() {
        this(PushProviderFactory.Companion.getInstance().getProvider());
    }

    NotificationMapper(PushProviderFactory.PushSource pushSource) {
        this.pushProvider = pushSource;
    }

    /**
     * build version App can use
     */
    public NotificationResponse toNotificationModel(RawNotificationResponse rawResponse) {
        NotificationResponse response = new NotificationResponse();

        // A null input yields an empty response rather than null, so callers can iterate its
        // notifications directly.
        if (rawResponse == null) {
            return response;
        }

        response.token = rawResponse.deviceId;
        response.uuid = rawResponse.uuid;

        for (RawNotification rawNotification : rawResponse.notificationData) {
            Notification notification = new Notification();

            notification.id = rawNotification.id;

            notification.userId = rawNotification.userId;
            // Type strings are converted only when present; otherwise the model's types keep their
            // defaults.
            if (rawNotification.notificationType != null) {
                notification.notificationType = Notification.NotificationType.fromString(rawNotification.notificationType.value);
            }
            if (rawNotification.notificationFeatureType != null) {
                notification.notificationFeatureType = Notification.Type.fromString(rawNotification.notificationFeatureType.value);
            }

            response.notifications.add(notification);
        }

        return response;
    }

    /**
     * build raw version from the app model
     */
    public RawNotificationResponse toRaw(NotificationResponse response) {
        return buildRaw(response, false);
    }

    public RawNotificationResponse toRawWithSecondaryId(NotificationResponse response) {
        return buildRaw(response, true);
    }

    /**
     * With forSavingUserId true, the fallback id is the provider's user id, otherwise its device
     * token, and the flag is also passed to getPushService. Example: with a null token and the
     * flag true, deviceId becomes pushProvider.getUserId().
     */
    private RawNotificationResponse buildRaw(NotificationResponse response, boolean forSavingUserId) {
        String deviceId =
                forSavingUserId ? pushProvider.getUserId() : pushProvider.getDeviceToken();
        String pushService = pushProvider.getPushService(forSavingUserId);

        RawNotificationResponse rawResponse = new RawNotificationResponse();

        // use the push url when the response does not provide one.
        rawResponse.uuid = (response.uuid != null ? response.uuid : pushProvider.getPushUrl());
        rawResponse.deviceId = (response.token != null ? response.token : deviceId);
        // use the provider's push service when the response does not provide one.
        rawResponse.pushService = (response.pushService != null ? response.pushService : pushService);

        addNotifications(response, rawResponse);

        return rawResponse;
    }

    private void addNotifications(NotificationResponse response, RawNotificationResponse rawResponse) {
        if (!response.notifications.isEmpty()) {
            for(Notification notification : response.notifications) {
                RawNotification rawNotification = new RawNotification();

                rawNotification.id = notification.id;
                // Only the id, the user id and the feature type are written, and the feature type
                // is sent as its toString value.
                rawNotification.userId = notification.userId != null ? notification.userId : UserManager.getInstance().getLoggedInUserId();

                rawNotification.notificationFeatureType = new RawNotification.TypeValue(notification.notificationFeatureType.toString());

                rawResponse.notificationData.add(rawNotification);
            }
        }
    }
}
