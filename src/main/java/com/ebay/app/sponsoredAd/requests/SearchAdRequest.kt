/*
 * An ad request that forwards type, parameter data and search parameters to AdRequest without
 * adding fields.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.models.DfpParamData

class SearchAdRequest(type: Int, dfpParamData: DfpParamData, searchParameters: SearchParameters) : AdRequest(type, dfpParamData, searchParameters)
