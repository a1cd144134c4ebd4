package com.ebay.app.common.analytics.tracking

import android.net.Uri
import com.ebay.app.common.analytics.AnalyticsTracker

/**
 * Reports the app-scheme deep links that the app recognised and opened (ExternalDeepLinkActivity).
 */
object DeepLinkTracker {

    @JvmStatic
    fun trackHandledDeepLink(uri: Uri) {
        AnalyticsTracker().setCategory("DeepLink").setLabel(uri.toString()).sendEvent("DeepLinkHandled")
    }
}
