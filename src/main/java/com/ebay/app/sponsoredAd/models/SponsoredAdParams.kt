package com.ebay.app.sponsoredAd.models

import android.content.Context
import android.view.ViewGroup
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement

/**
 * What one sponsored ad slot asks for: where it is (placement; num, its position, and adNum, its
 * ordinal among the sponsored ads), the container it may animate into, and what it is targeted at
 * (search parameters, DFP params, the ad on the page, a query).
 */
data class SponsoredAdParams(
    val context: Context? = null,
    val placement: SponsoredAdPlacement,
    val num: Int = 0,
    val adNum: Int = 0,
    val adIndex: Int = 0,
    val animated: Boolean = false,
    val parentContainer: ViewGroup? = null,
    val searchParameters: SearchParameters? = null,
    val dfpParams: DfpParamData? = null,
    val ad: Ad? = null,
    val query: String = ""
) {
    /** The slot as the logs name it: placement and position. */
    val slot: String
        get() = "$placement/$num"
}
