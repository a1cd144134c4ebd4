package com.ebay.app.postAd.config

import com.ebay.app.featurePurchase.repositories.PurchasableItemSearchParameters

/**
 * The query the purchasable features of an ad are asked with: the ad's category, location, id
 * and poster email, each only when known.
 */
open class AdFeaturesQueryConfig {

    open fun buildQueryParameters(parameters: PurchasableItemSearchParameters): Map<String, String> =
        linkedMapOf(
            "categoryId" to parameters.categoryId,
            "locationId" to parameters.locationId,
            "adId" to parameters.adId,
            "email" to parameters.email
        ).filterValues { it.isNotEmpty() }
}
