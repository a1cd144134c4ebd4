/*
 * Runs queued push work in the background: jobs that EcgFcmServerMessages enqueues before Android
 * O arrive here, and their extras, or an empty Bundle when there are none, go to handleMessage.
 */
package com.ebay.app.common.push.fcm

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.app.JobIntentService
import com.ebay.core.logging.Logger

class EcgFcmListenerService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "EcgFcmListenerService onHandleWork: $intent")
        EcgFcmServerMessages.handleMessage(intent.extras ?: Bundle())
    }

    companion object {
        private val TAG = Logger.truncateTag(EcgFcmListenerService::class.java.simpleName)
    }
}
