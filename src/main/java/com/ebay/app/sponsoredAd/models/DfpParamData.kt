package com.ebay.app.sponsoredAd.models

import android.os.Bundle
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement

/**
 * The targeting of a DFP ad request: the placement, the category and locations (ids, comma
 * separated) it is shown for, the search it belongs to, the URL of the content it goes with and
 * the page number (counting from 1).
 */
class DfpParamData(val placement: SponsoredAdPlacement? = null) {
    var categoryId: String? = null
    var locationIds: String? = null
    var searchBundle: Bundle? = null
    var contentUrl: String? = null
    var pageNumber: String? = null

    constructor(placement: SponsoredAdPlacement?, categoryId: String?, locationIds: String?, searchBundle: Bundle?) : this(placement) {
        this.categoryId = categoryId
        this.locationIds = locationIds
        this.searchBundle = searchBundle
    }

    /** For pages that have no search: the location is all there is to target. */
    constructor(placement: SponsoredAdPlacement?, locationId: String?) : this(placement) {
        this.locationIds = locationId
    }
}
