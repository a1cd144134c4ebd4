package com.ebay.app.common.utils

import com.ebay.app.common.config.AppConfig

/**
 * Address helpers for posting and showing an ad's address. What makes an address precise and how
 * it is normalised comes from the market's handler, which the app config gives.
 */
class ImageProvider(private val handler: ImageProviderHandler) {

    interface ImageProviderHandler {
        fun matchesAddressPattern(address: String): Boolean
        fun normalizeAddress(address: String): String
        fun hasHouseNumber(address: String): Boolean
        fun normalizePostalCode(postal: String): String
    }

    /** The address without its house number, as a fuzzy (area only) address shows it. */
    fun toFuzzyAddress(address: String): String = handler.normalizeAddress(address)

    /** An address with a house number points at one building. */
    fun isPreciseAddress(address: String): Boolean = handler.hasHouseNumber(address)

    /** A query that is only a postal code (five digits). */
    fun isPostalCode(query: String): Boolean = POSTAL_CODE.matches(query.trim())

    fun normalizePostalCode(postal: String): String = handler.normalizePostalCode(postal)

    companion object {
        private val POSTAL_CODE = Regex("\\d{5}")

        @JvmField
        val addressUtils = ImageProvider(AppConfig.getInstance().daProvider)

        fun isValidAddress(address: String?): Boolean = !address.isNullOrBlank()
    }
}
