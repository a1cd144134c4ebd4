/*
 * An ad request whose type is fixed at 0, keeping its ad in a private field.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.DfpParamData

class AdModelRequest(ad: Ad, dfpParamData: DfpParamData) : AdRequest(0, dfpParamData) {
    private val ad: Ad

    init {
        this.ad = ad
    }
}
