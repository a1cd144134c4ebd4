package com.ebay.app.common.models.ad

import java.io.Serializable

/**
 * The few facts about an ad that the payment screens show, small enough to travel in an intent.
 */
class AdSimpleViewModel(ad: Ad) : Serializable {
    val id: String? = ad.id
    val title: String? = ad.title
    val priceValue: String? = ad.price?.priceValue
}
