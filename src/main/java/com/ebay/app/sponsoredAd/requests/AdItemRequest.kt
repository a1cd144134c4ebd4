/*
 * An ad request with a caller-given type and parameter data that also exposes a read-only ad.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.DfpParamData

class AdItemRequest(ad: Ad, type: Int, dfpParamData: DfpParamData) : AdRequest(type, dfpParamData) {
    val ad: Ad
        get() = field

    init {
        this.ad = ad
    }
}
