/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message is turned into an Intent and
 * routed through EcgFcmServerMessages. A new token goes to PushRegistrar.replaceToken.
 */
package com.ebay.app.common.push.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.core.logging.Logger

class EcgFcmMessagingService : FirebaseMessagingService() {

    override fun onNewToken(newToken: String) {
        Logger.debug(TAG, "onNewToken: $newToken")
        PushRegistrar().replaceToken(newToken)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.debug(TAG, "onMessageReceived: $message")
        EcgFcmServerMessages.handlePushIntent(this, message.toIntent())
    }

    companion object {
        private val TAG = Logger.tagFor(EcgFcmMessagingService::class.java)

        @JvmStatic
        fun registerForPush() {
            // The instance id lookup is asynchronous, and nothing happens unless it succeeds. If
            // refreshToken throws, for example because the sender id is empty, setFcmToken on the
            // following line is skipped.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                Logger.debug(TAG, "registerForPush FirebaseInstanceId id: ${result.id}")
                Logger.debug(TAG, "registerForPush FirebaseInstanceId token: ${result.token}")
                PushRegistrar().refreshToken(result.token)
                DefaultAppInstance.getInstance().setFcmToken(result.token)
            }
        }
    }
}
