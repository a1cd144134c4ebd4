/*
 * An ad request built from search parameters and a type, where the parameter data may be null.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.models.DfpParamData

class SearchPageAdRequest(searchParameters: SearchParameters, type: Int, dfpParamData: DfpParamData?) : AdRequest(type, dfpParamData, searchParameters)
