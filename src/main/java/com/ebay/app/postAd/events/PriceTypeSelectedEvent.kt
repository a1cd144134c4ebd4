package com.ebay.app.postAd.events

import com.ebay.app.common.categories.models.CategoryPostMetadata

/**
 * The metadata of the ad's category was loaded and applied; the fields take their limits and options from it.
 */
class PriceTypeSelectedEvent(val metadata: CategoryPostMetadata)
