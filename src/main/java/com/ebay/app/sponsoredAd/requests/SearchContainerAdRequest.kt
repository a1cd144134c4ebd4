/*
 * An ad request built from search parameters that also exposes a target container. Both the
 * container and the parameter data may be null.
 */
package com.ebay.app.sponsoredAd.requests

import android.view.ViewGroup
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.models.DfpParamData

class SearchContainerAdRequest(searchParameters: SearchParameters, container: ViewGroup?, type: Int, dfpParamData: DfpParamData?) : AdRequest(type, dfpParamData, searchParameters) {
    val container: ViewGroup?
        get() = field

    init {
        this.container = container
    }
}
