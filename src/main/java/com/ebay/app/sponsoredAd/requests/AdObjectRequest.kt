/*
 * An ad request whose type is fixed at 0, storing the ad where only this class can reach it.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.DfpParamData

class AdObjectRequest(ad: Ad, dfpParamData: DfpParamData) : AdRequest(0, dfpParamData) {
    private val ad: Ad

    init {
        this.ad = ad
    }
}
