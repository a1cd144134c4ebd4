/*
 * Handles links opened from outside the app. The intent's URI is stored and handed to a handler
 * built by the app config, then tracked. The handler's flags and extras are written back into the
 * same intent. An intent with no data is left untouched.
 */
package com.ebay.app.common.activities

import android.content.Intent
import android.widget.Toast
import com.ebay.app.common.analytics.tracking.DeepLinkTracker
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.indexing.DeepLinkData

open class ExternalDeepLinkActivity : BaseDeepLinkActivity() {
    override fun handleDeepLink(intent: Intent) = processDeepLink(intent)

    private fun processDeepLink(intent: Intent) {
        val deepLinkUrl = intent.data

        deepLinkUrl?.let { url ->
            storeDeepLinkUri(url)

            val indexingHandler = DefaultAppConfig.getInstance().createIndexingHandler(url)

            // Each link is kept as the campaign under its host; only handled links are also
            // reported as handled.
            if (indexingHandler.isHandled()) {
                trackDeepLink(indexingHandler.getHost(), url, referrer)
                DeepLinkTracker.trackHandledDeepLink(url)
            } else {
                trackDeepLink(indexingHandler.getHost(), url, referrer)
            }

            applyDeepLinkSegment(indexingHandler)

            // Flags are replaced rather than added to, and only when the handler supplies some.
            indexingHandler.getIntentFlags()?.let {
                intent.flags = it
            }

            // Merged into the incoming intent, so a key already present is overwritten by the
            // handler's value.
            intent.putExtras(indexingHandler.getExtras())
        }
    }

    private fun applyDeepLinkSegment(indexingHandler: DeepLinkData) {
        // Without a segment, nothing is stored and no toast appears.
        if (indexingHandler.getUserSegment() == null) return

        val segment = indexingHandler.getUserSegment()
        val stateUtils = StateUtils()
        stateUtils.setUserSegment(segment)
        ToastUtils.showToast("Segment set: $segment", Toast.LENGTH_LONG)
    }
}
