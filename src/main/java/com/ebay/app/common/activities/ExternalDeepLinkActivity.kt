package com.ebay.app.common.activities

import android.content.Intent
import android.widget.Toast
import com.ebay.app.common.analytics.tracking.DeepLinkTracker
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.indexing.DeepLinkData

open class ExternalDeepLinkActivity : BaseDeepLinkActivity() {
    override fun handleIntent(intent: Intent) = processDeepLink(intent)

    private fun processDeepLink(intent: Intent) {
        val deepLinkUrl = intent.data

        // An intent without data gets no tracking, flags or extras.
        deepLinkUrl?.let { url ->
            trackDeepLink(url)

            val indexingHandler = DefaultAppConfig.getInstance().createIndexingHandler(url)

            // Only handled links are reported as handled, after their launch. Unhandled ones go to
            // the fallback untracked.
            if (indexingHandler.isHandled) {
                launchDeepLink(indexingHandler.host, url, referrer)
                DeepLinkTracker.trackHandledDeepLink(url)
            } else {
                fallbackDeepLink(indexingHandler.host, url, referrer)
            }

            applyDeepLinkSegment(indexingHandler)

            // Flags are replaced only when the handler supplies them. Otherwise the intent keeps
            // its own.
            indexingHandler.intentFlags?.let {
                intent.flags = it
            }

            intent.putExtras(indexingHandler.extras)
        }
    }

    private fun applyDeepLinkSegment(indexingHandler: DeepLinkData) {
        // No segment means no state change and no toast.
        if (indexingHandler.userSegment == null) return

        val segment = indexingHandler.userSegment
        val stateUtils = StateUtils()
        stateUtils.setUserSegment(segment)
        ToastUtils.showToast("Segment set: $segment", Toast.LENGTH_LONG)
    }
}
