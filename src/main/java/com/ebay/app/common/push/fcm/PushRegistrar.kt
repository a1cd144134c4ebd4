package com.ebay.app.common.push.fcm

import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.push.PushProviderFactory
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.userAccount.UserManager
import com.ebay.core.logging.Logger

class PushRegistrar(
    private val userManager: UserManager = UserManager.getInstance(),
    private val pushProvider: PushProviderFactory.PushSource = PushProviderFactory.instance.getProvider(),
    private val fcmRegistration: FcmRegistrationStore = FcmRegistrationStore.getInstance(),
    private val appSettings: AppSettings = AppSettings.getInstance(),
    private val fcmSettings: SharedPrefsNotificationSettings = SharedPrefsNotificationSettings()
) {
    private val TAG = Logger.tagFor(PushRegistrar::class.java)

    fun refreshToken(refreshedToken: String?) {
        // Both checks return silently before any network call, so no token is saved while push is
        // off.
        if (!fcmSettings.isPushAvailable()) {
            return
        }

        if (appSettings.isPushDisabled()) {
            return
        }

        // An empty sender id is thrown, not caught here, so the caller sees the exception.
        pushProvider.getSessionId().let {
            if (it.isNullOrEmpty()) {
                throw IllegalStateException("Push notification enabled, but no Google Project Id specified.")
            }
        }

        // If there was an old GCM token, unsubscribe from it.
        fcmRegistration.fallbackRegistrationId.let {
            // refresh() only queues the old-token unsubscribe; the steps below run without waiting
            // for it.
            if (!it.isNullOrEmpty()) {
                pushProvider.refresh()
            }
        }

        // An unchanged stored token is only re-subscribed; a new or missing one is saved first.
        if (fcmRegistration.hasRegistrationId() &&
            fcmRegistration.registrationId.equals(refreshedToken)
        ) {
            subscribeIfLoggedIn()
        } else {
            registerToken(refreshedToken)
        }
    }

    /**
     * Disables push for the previously stored token if it differs from the new one, then registers the new token.
     */
    fun replaceToken(newToken: String?) {
        fcmRegistration.registrationId.let {
            // Only a non-empty stored token that differs from newToken triggers disabling all
            // types before the new token is saved.
            if (it.isNullOrEmpty() || fcmRegistration.registrationId == newToken) {
                // No need to disable the old token
            } else {
                // There was an old token, so disable push using the current registration id
                Logger.debug(TAG, "Notifications - disablePushForOldTokenAndRegisterNewToken: $newToken")
                pushProvider.setEnabledTypes(Notification.Type.All)
            }
        }
        registerToken(newToken)
    }

    private fun registerToken(refreshedToken: String?) {
        try {
            // Just return when instance ID token is null or empty
            if (refreshedToken.isNullOrEmpty()) {
                Logger.error(TAG, "Cannot register w/out a valid instance ID token")
                return
            }

            Logger.debug(TAG, "FCM Registration Token: $refreshedToken")
            fcmRegistration.saveRegistrationId(refreshedToken)
            subscribeIfLoggedIn()

            AppConfig.getInstance().getLoginHandler().onPushTokenRegistered()
        } catch (ex: Exception) {
            Logger.debug(TAG, "Failed to complete token refresh", ex)
            // Any failure drops the stored id, so the next refresh registers again instead of
            // matching.
            fcmRegistration.clearRegistrationId()
        }
    }

    /**
     * Will only subscribe if logged in. Otherwise will wait to upload push token until after login.
     */
    private fun subscribeIfLoggedIn() {
        if (userManager.isLoggedIn()) {
            pushProvider.clearTokens()
        }
    }
}
