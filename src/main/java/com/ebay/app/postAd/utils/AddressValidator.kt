package com.ebay.app.postAd.utils

import android.text.TextUtils
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.ImageProvider
import java.util.regex.Pattern

class AddressValidator : ImageProvider.ImageProviderHandler {
    /**
     * Digits at the very start followed by a word boundary, so "12 Main St" matches "12" but "12B
     * Main St" does not match, because 2 and B are both word characters.
     */
    private val houseNumberPattern = Pattern.compile("^[0-9]+\\b")

    override fun matchesAddressPattern(address: String): Boolean {
        // matches() needs the whole address to fit the configured pattern, not just a prefix; when
        // no pattern is configured, every address fails.
        return DefaultAppConfig.getInstance().getAddressPattern()?.matcher(address)?.run {
            matches()
        } ?: false
    }

    override fun normalizeAddress(address: String): String {
        // Strip house number if it has one
        return if (hasHouseNumber(address)) {
            // Trimming removes the space left after the number, so "12 Main St" becomes "Main St".
            stripHouseNumber(address).trim()
        } else address
    }

    override fun hasHouseNumber(address: String): Boolean {
        return  !TextUtils.isEmpty(address)
                && houseNumberPattern.matcher(address).find()
    }

    /**
     * Remove anything at the start of the location which resembles a house number
     * We use a regex match that looks for one or more digits at the
     * start of the line
     */
    private fun stripHouseNumber(location: String) =
        houseNumberPattern.matcher(location).replaceAll("")

    override fun normalizePostalCode(postal: String): String {
        return postal
    }
}
