package com.ebay.app.postAd.transmission

import androidx.core.app.NotificationCompat
import com.ebay.app.common.models.ad.Ad

/**
 * The first of the extensions of a posted ad's notification (PostAdNotificationManager). Errors
 * of a post have their own notification (showError, showImageRetry), so a completed post leaves
 * nothing for it to add: the builder goes on to the promote actions unchanged.
 */
class PostErrorNotifier : PromoteNotifier {
    override fun populateBuilder(builder: NotificationCompat.Builder, ad: Ad, requestCode: Int) {}
}
