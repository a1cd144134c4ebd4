package com.ebay.app.postAd.transmission

import com.ebay.app.common.models.ad.Ad

/**
 * An ad waiting in the posting queue. The notification offset, taken when it is queued, gives
 * each post its own notification id.
 */
class PendingPostAd(val ad: Ad) {
    var notificationOffset: Int = 0

    override fun toString(): String = "PendingPostAd(${ad.id}, $notificationOffset)"
}
