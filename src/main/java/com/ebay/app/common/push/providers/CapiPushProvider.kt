/*
 * Implements the push provider on CAPI notification subscriptions. It posts subscriptions for
 * notification types through the API service and stores the per-type ids that come back for PUSH
 * entries in NotificationSettings. Unsubscribe and refresh send delete or update requests, but
 * only when some id is already stored, and they clear ids on success. startListening ties these
 * calls to login changes, and isPushMessage dispatches incoming bundles to a handler chosen by
 * message type.
 */
package com.ebay.app.common.push.providers

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.notifications.models.NotificationResponse
import com.ebay.app.common.push.NotificationSettings
import com.ebay.app.common.push.PushProviderFactory
import com.ebay.app.common.push.fcm.EcgFcmMessagingService
import com.ebay.app.common.push.fcm.FcmRegistrationStore
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.messageBox.push.notifications.ChatMessageNotificationHandler
import com.ebay.app.p2pPayments.notifications.P2pPaymentNotificationHandler
import com.ebay.app.userAccount.UserManager
import com.ebay.app.common.push.handlers.AdobeNotificationHandler
import com.ebay.app.favorites.fomo.FomoPushHandler
import com.ebay.app.featurePurchase.push.handlers.BumpUpPushHandler
import com.ebay.app.search.savedSearch.notification.push.SavedSearchHandler
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.core.logging.Logger

/**
 * Push provider backed by CAPI notification subscriptions.
 */
class CapiPushProvider(private val mSettings: NotificationSettings, private val mApiProxyInterface: ApiService = ApiProxy.getInstance()) : PushProviderFactory.PushSource {
    /**
     * Makes startListening add its user account listener at most once per instance, because the
     * flag is never set back to false.
     */
    private var listening = false

    override fun getSessionId(): String {
        // PushRegistrar.refreshToken throws an IllegalStateException when this sender id is null
        // or empty.
        return DefaultAppConfig.getInstance().createPushConfig().senderId
    }

    override fun getDeviceToken(): String {
        return FcmRegistrationStore.getInstance().registrationId
    }

    override fun getUserId(): String {
        // Returns the store's fallback registration id, which sendUnsubscribeOld clears after a
        // successful update.
        return FcmRegistrationStore.getInstance().fallbackRegistrationId
    }

    override fun getPushUrl(): String {
        // Returns the device's Settings.Secure ANDROID_ID read through the application's content
        // resolver.
        return Settings.Secure.getString(DefaultAppInstance.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun getPushService(tokenType: Boolean): String? {
        return "gcm"
    }

    /**
     * Builds one Notification for each type enabled in settings and posts them all in a single
     * subscribe request. PushRegistrar calls this when the user is logged in.
     */
    override fun clearTokens() {
        val types = HashSet<Notification>()
        for (type in mSettings.getEnabledTypes()) {
            types.add(Notification(type))
        }
        sendSubscribe(types)
    }

    override fun subscribe(type: Notification.Type) {
        sendSubscribe(object : HashSet<Notification>() {
            init {
                add(Notification(type))
            }
        })
    }

    private fun sendSubscribe(types: Set<Notification>) {
        // The request is asynchronous. On success the ids of the returned PUSH entries are saved
        // through storeTokens. On failure only a log line is written, so the settings stay
        // unchanged.
        mApiProxyInterface.postNotifications(types).enqueue(object : ApiCallback<NotificationResponse>() {
            override fun onSuccess(response: NotificationResponse?) {
                Logger.debug(TAG, "Successfully subscribed for notifications on CAPI, with token: " + (if (response != null) response.token else ""))
                storeTokens(response)
            }

            override fun onFail(apiError: ApiErrorResult) {
                Logger.debug(TAG, "Notifications - Subscribe error: " + apiError.message)
            }
        })
    }

    override fun unsubscribe(type: Notification.Type) {
        setEnabledTypes(object : HashSet<Notification.Type>() {
            init {
                add(type)
            }
        })
    }

    /**
     * Sends a delete request for the given types, but only for those with a stored id. Only the
     * size is compared with Notification.Type.All, so any set of that size asks for the device
     * token to be cleared on success, while unsubscribing a single type passes false.
     */
    override fun setEnabledTypes(types: Set<Notification.Type>) {
        if (hasSubscriptions()) {
            sendUnsubscribe(toNotifications(types), types.size == Notification.Type.All.size)
        }
    }

    override fun refresh() {
        if (hasSubscriptions()) {
            // PushRegistrar calls this when a fallback registration id exists. It sends an update
            // for every type that has a stored id.
            sendUnsubscribeOld(toNotifications(Notification.Type.All))
        }
    }

    private fun sendUnsubscribeOld(types: Set<Notification>) {
        // Each request gets its own StateUtils. Both callbacks call endLoading and then reset, so
        // the loading state is closed however the call ends.
        val fcmStateUtils = StateUtils()
        fcmStateUtils.beginLoading()
        mApiProxyInterface.updateNotifications(types).enqueue(object : ApiCallback<NotificationResponse>() {
            override fun onSuccess(response: NotificationResponse?) {
                Logger.debug(TAG, "Successfully un-subscribed from old gcm notifications on CAPI, with token: " + (if (response != null) response.token else ""))
                removeTokens(response)
                FcmRegistrationStore.getInstance().clearFallbackRegistrationId()
                fcmStateUtils.endLoading()
                fcmStateUtils.reset()
            }

            override fun onFail(apiError: ApiErrorResult) {
                Logger.debug(TAG, "Notifications for old gcm - Un-subscribe error: " + apiError.message)
                fcmStateUtils.endLoading()
                fcmStateUtils.reset()
            }
        })
    }

    private fun sendUnsubscribe(types: Set<Notification>, shouldClearDeviceTokenOnSuccess: Boolean) {
        val stateUtils = StateUtils()
        stateUtils.beginLoading()
        mApiProxyInterface.deleteNotifications(types).enqueue(object : ApiCallback<NotificationResponse>() {
            override fun onSuccess(response: NotificationResponse?) {
                Logger.debug(TAG, "Successfully un-subscribed notifications on CAPI, with token: " + (if (response != null) response.token else ""))
                removeTokens(response)
                // Clearing the device token needs response.token, so a null response skips it even
                // when shouldClearDeviceTokenOnSuccess is true.
                response?.let {
                    if (shouldClearDeviceTokenOnSuccess) {
                        FcmRegistrationStore.getInstance().clearIfMatches(response.token)
                    }
                }
                stateUtils.endLoading()
                stateUtils.reset()
            }

            override fun onFail(apiError: ApiErrorResult) {
                Logger.debug(TAG, "Notifications - Un-subscribe error: " + apiError.message)
                stateUtils.endLoading()
                stateUtils.reset()
            }
        })
    }

    override fun startListening() {
        if (!listening) {
            listening = true

            // Clear enabled types on logout and register for push on login.
            UserManager.getInstance().addUserAccountListener(object : UserManager.UserAccountListener {
                override fun onLoginStatusChanged(loggedIn: Boolean) {
                    // Only a logout while push is available reaches here. It unsubscribes every
                    // type with a stored id, then cancels all notifications the app is currently
                    // showing.
                    if (mSettings.isPushAvailable() && !loggedIn) {
                        setEnabledTypes(Notification.Type.All)

                        // Clear any notifications currently being displayed.
                        (DefaultAppInstance.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                    }
                }

                override fun onLoggedIn(isLoggedIn: Boolean) {
                    if (isLoggedIn) {
                        // Fetches the Firebase token again after login, which leads to
                        // PushRegistrar.refreshToken and, since the user is now logged in, to a
                        // subscription.
                        EcgFcmMessagingService.registerForPush()
                    }
                }
            })
        }
    }

    override fun isPushMessage(data: Bundle): Boolean {
        // Any type without its own branch below, including unrecognised ones, is logged as an
        // error and makes this return false. Every handled type returns true.
        val msgType = PushProviderFactory.MessageType.fromBundle(data)
        when (msgType) {
            PushProviderFactory.MessageType.BUMP_UP -> BumpUpPushHandler.getInstance().handlePush(data)
            // SavedSearchHandler and FomoPushHandler are created anew for each message, while the
            // other handlers come from getInstance or the app config.
            PushProviderFactory.MessageType.SAVED_SEARCH -> SavedSearchHandler().handlePush(data)
            PushProviderFactory.MessageType.CHAT_MESSAGE -> ChatMessageNotificationHandler.getInstance().handlePush(data)
            PushProviderFactory.MessageType.P2P_PAYMENT -> P2pPaymentNotificationHandler.getInstance().handlePush(data)
            PushProviderFactory.MessageType.WATCHLIST_FOMO -> FomoPushHandler().handlePush(data)
            PushProviderFactory.MessageType.MARKETING -> AppConfig.getInstance().createPushHandler().onMessageReceived(data)
            PushProviderFactory.MessageType.ADOBE -> AdobeNotificationHandler().onMessageReceived(data)
            else -> {
                Logger.error(TAG, "Bad notification type: $msgType")
                return false
            }
        }
        return true
    }

    private fun toNotifications(types: Set<Notification.Type>): Set<Notification> {
        val result = HashSet<Notification>()
        for (type in types) {
            val id = mSettings.getNotificationId(type)
            // Types with an empty stored id are left out, so no request includes them. For
            // example, if only two of the requested types have ids, the result has two entries.
            if (id.isNotEmpty()) {
                result.add(Notification(type, id))
            }
        }
        return result
    }

    private fun hasSubscriptions(): Boolean {
        // Any stored subscription id counts, whatever its type.
        return mSettings.getNotificationIds().isNotEmpty()
    }

    private fun storeTokens(response: NotificationResponse?) {
        response?.let {
            for (notification in response.notifications) {
                // Only PUSH entries with a non-null id are stored, keyed by their feature type,
                // and every other entry in the response is ignored.
                if (notification.id != null && notification.notificationType == Notification.NotificationType.PUSH) {
                    mSettings.setNotificationId(notification.notificationFeatureType, notification.id)
                }
            }
        }
    }

    private fun removeTokens(response: NotificationResponse?) {
        response?.let {
            for (notification in response.notifications) {
                // Unlike storeTokens, this clears every PUSH entry's feature type without checking
                // the entry's id, so an entry with a null id is cleared too.
                if (notification.notificationType === Notification.NotificationType.PUSH) {
                    mSettings.clearNotificationId(notification.notificationFeatureType)
                }
            }
        }
    }

    companion object {
        private val TAG = Logger.tagFor(CapiPushProvider::class.java)
    }
}
