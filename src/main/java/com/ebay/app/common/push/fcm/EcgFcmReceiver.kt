/*
 * Broadcast entry point for push messages: it passes the received Intent and its context to
 * EcgFcmServerMessages.handlePushIntent, which decides whether to process it now or queue it.
 */
package com.ebay.app.common.push.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ebay.core.logging.Logger

class EcgFcmReceiver : BroadcastReceiver() {
    private val TAG = "EcgFcmReceiver"
    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug(TAG, "Notification - Received FCM message in EcgFcmReceiver")
        EcgFcmServerMessages.handlePushIntent(context, intent)
    }
}
