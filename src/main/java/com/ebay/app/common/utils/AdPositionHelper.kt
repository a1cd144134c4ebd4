package com.ebay.app.common.utils

import com.ebay.app.common.models.AdInterface
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

/**
 * Where in a list of ads the live sponsored ads may begin: of the places kept for sponsored ads,
 * only the last maxAds get a live ad; those before the limit position stay empty.
 */
class AdPositionHelper {

    /** Whether the entry only marks the place of a sponsored ad. */
    fun isPlaceholderAd(ad: AdInterface): Boolean = ad is SponsoredAdPlaceholder

    /**
     * The position of the maxAds-th place kept for a sponsored ad, counted from the end; 0 when
     * there are fewer, or when maxAds is zero or less (no limit).
     */
    fun getAdLimitPosition(maxAds: Int, adList: List<AdInterface>): Int {
        if (maxAds <= 0) {
            return 0
        }
        var count = 0
        for (i in adList.indices.reversed()) {
            if (isPlaceholderAd(adList[i]) && ++count == maxAds) {
                return i
            }
        }
        return 0
    }
}
