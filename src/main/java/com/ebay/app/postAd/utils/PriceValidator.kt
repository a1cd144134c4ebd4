package com.ebay.app.postAd.utils

import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.models.PriceType
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.config.DefaultPostConfig

class PriceValidator {

    /**
     * Checks the DefaultPostConfig and the given metadata; true if any of these holds:
     *  - The price type is not required or no supported price types were found for this category
     *  - The given ad has a FREE, SWAP_TRADE or PLEASE_CONTACT price type supported by this category
     *  - The price type "none" is supported for the ad, or its price value isn't considered zero
     *  - The given ad has a price value of "0" and the config's zero price option is set
     */
    fun isPriceInvalid(
        postConfig: DefaultPostConfig,
        metadata: CategoryPostMetadata,
        postingAd: Ad,
    ): Boolean {
        // The checks run left to right and stop at the first one that returns true.
        val priceTypeValues = getPriceTypeValues(metadata)

        return isPriceTypeRequiredAndMissing(metadata, priceTypeValues)
                || isSpecialPriceTypeSupported(postingAd.priceType, priceTypeValues)
                || isPriceTypeUnsupported(postingAd, postConfig)
                || isZeroPriceNotAllowed(postingAd, postConfig)
    }

    /**
     * The posting ad has a price value of "0" and the config's zero price option is set.
     */
    private fun isZeroPriceNotAllowed(
        postingAd: Ad,
        postConfig: DefaultPostConfig,
    ): Boolean {
        // Compares the raw string, so only exactly "0" counts here; "0.00" does not.
        return postingAd.priceValue == "0" && postConfig.hasZeroPriceOption()
    }

    /**
     * Get the price types as a list of string values
     */
    private fun getPriceTypeValues(metadata: CategoryPostMetadata): ArrayList<String> {
        // Keeps the metadata order, and the capacity is preset to the number of price types.
        return ArrayList<String>(metadata.priceTypes.size).apply {
            metadata.priceTypes.forEach { priceType ->
                add(priceType.value)
            }
        }
    }

    /**
     * Is the price type either not required or it is missing from within the metadata.
     */
    private fun isPriceTypeRequiredAndMissing(
        metadata: CategoryPostMetadata,
        priceTypeValues: ArrayList<String>,
    ): Boolean {
        // True when the price type is not required, or when the category lists no price types at
        // all.
        return !metadata.isPriceTypeRequired || priceTypeValues.size == 0
    }

    /**
     * The posting ad has a FREE, SWAP_TRADE or PLEASE_CONTACT price type that is supported by this
     * category.
     */
    private fun isSpecialPriceTypeSupported(
        priceType: String,
        priceTypeValues: ArrayList<String>,
    ): Boolean {
        // True only for these three types, and only when the category offers that type.
        return ("FREE" == priceType || "SWAP_TRADE" == priceType || "PLEASE_CONTACT" == priceType)
                && priceTypeValues.contains(priceType)
    }

    /**
     * The price type "none" is supported for the posting ad's kind of listing
     * *AND/OR*
     * The posting ad has a price value that is not considered zero.
     */
    private fun isPriceTypeUnsupported(
        postingAd: Ad,
        postConfig: DefaultPostConfig,
    ): Boolean {
        // Offering ads are checked against the offering price types, and all other ads against the
        // wanted price types.
        return PriceType.supportsPriceTypeNone(
            if (postingAd.isOffering) postConfig.getOfferingPriceTypes()
            else postConfig.getWantedPriceTypes()
        ) || !postingAd.priceValueShouldBeConsideredZero()

    }
}
