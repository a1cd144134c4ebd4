package com.ebay.app.common.events

import com.ebay.app.search.models.SearchParameters

/**
 * Sticky: the parameters of the search being shown.
 */
class SearchParametersEvent(val searchParameters: SearchParameters)
