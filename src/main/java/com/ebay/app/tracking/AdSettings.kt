package com.ebay.app.tracking

import com.ebay.app.common.models.ad.Ad

/**
 * Records the user's interest in an ad: contacts, apply and buy clicks, picture views.
 */
interface AdSettings {
    fun markContacted(ad: Ad?)
    fun trackApplyClick(ad: Ad)
    fun trackBuy(ad: Ad)
    fun onImageClicked(ad: Ad?)
}
