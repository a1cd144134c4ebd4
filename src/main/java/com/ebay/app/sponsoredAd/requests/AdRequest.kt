package com.ebay.app.sponsoredAd.requests

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * A screen's request, posted on the event bus, for the sponsored ad of one placement: its type
 * (0: the default), the DFP params and, on search pages, the search parameters.
 */
open class AdRequest(val type: Int, val dfpParamData: DfpParamData?, val searchParameters: SearchParameters? = null)
