package com.ebay.app.postAd.models

import com.ebay.app.common.models.ad.Ad

/**
 * The ad the user was posting when they left the form, kept so the next post can resume it.
 */
class DraftAd private constructor() {

    /**
     * How the user entered the ad's address; only a known method is sent to analytics.
     */
    enum class AddressInputType {
        UNKNOWN
    }

    var ad: Ad? = null

    /**
     * Whether the post in progress is a new ad rather than an edit.
     */
    private var newAd: Boolean = true

    fun setNewAd(newAd: Boolean) {
        this.newAd = newAd
    }

    fun hasDraft(): Boolean = ad != null

    fun clear() {
        ad = null
    }

    companion object {
        private val instance = DraftAd()

        @JvmStatic
        fun getInstance(): DraftAd = instance
    }
}
