package com.ebay.app.search.refine.events

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.models.RefineDrawerRow

/**
 * An event used to alert subscribers to the Refine Drawer of a potential update made to it.
 */
data class RefineDrawerAsyncSourceUpdateEvent(var list: List<RefineDrawerRow>, var searchParameters: SearchParameters? = null)
