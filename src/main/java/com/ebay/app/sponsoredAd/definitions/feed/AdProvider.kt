package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.ad.Ad

/**
 * A source of sponsored entries for a list of ads: whether it is on, its priority, how many
 * ads apart its entries go, and the entry it puts in.
 */
interface AdProvider {
    fun isEnabled(): Boolean

    fun getPriority(): Int

    fun getFrequency(): Int

    fun createAd(): Ad?
}
