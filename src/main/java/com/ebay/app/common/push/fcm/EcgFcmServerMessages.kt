/*
 * Routes incoming push data. handlePushIntent either processes the Intent extras at once or queues
 * the Intent to EcgFcmListenerService. Both paths end in handleMessage, which logs each bundle
 * entry and hands the bundle to the push provider for dispatch.
 */
package com.ebay.app.common.push.fcm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.JobIntentService
import com.ebay.app.common.push.PushProviderFactory
import com.ebay.app.common.utils.extensions.toMap
import com.ebay.core.logging.Logger

object EcgFcmServerMessages {
    private val TAG = Logger.tagFor(EcgFcmServerMessages::class.java)
    /**
     * Resolved once, when this object is first initialised, and reused for every message after
     * that.
     */
    private val pushProvider: PushProviderFactory.PushSource = PushProviderFactory.instance.getProvider()

    fun handlePushIntent(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handleMessage(intent.extras ?: Bundle())
        } else {
            JobIntentService.enqueueWork(
                    context,
                    ComponentName(context.packageName, EcgFcmListenerService::class.java.name),
                    "EcgFcmListenerService".hashCode(),
                    intent
            )
        }
    }

    fun handleMessage(message: Bundle) {
        logMessage(message)
        // The Boolean result, which says whether the type was recognised, is not used.
        pushProvider.isPushMessage(message)
    }

    private fun logMessage(bundle: Bundle) {
        Logger.debug(TAG, "Received notification msg: $bundle")
        for ((key, value) in bundle.toMap().entries) {
            Logger.debug(TAG, String.format("%s %s (%s)", key, value, value?.javaClass?.name ?: ""))
        }
    }
}
