package com.ebay.app.postAd.transmission

import androidx.core.app.NotificationCompat
import com.ebay.app.common.models.ad.Ad

/**
 * Adds to the notification of a posted ad, e.g. the actions that promote it.
 */
interface PromoteNotifier {
    fun populateBuilder(builder: NotificationCompat.Builder, ad: Ad, requestCode: Int)
}
