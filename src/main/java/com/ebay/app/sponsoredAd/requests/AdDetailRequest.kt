/*
 * An ad request for a given type and parameter data that also carries an ad, readable but not
 * reassignable.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.DfpParamData

class AdDetailRequest(ad: Ad, type: Int, dfpParamData: DfpParamData) : AdRequest(type, dfpParamData) {
    val ad: Ad
        get() = field

    init {
        this.ad = ad
    }
}
