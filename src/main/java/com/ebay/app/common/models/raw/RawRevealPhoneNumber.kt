package com.ebay.app.common.models.raw

/**
 * The poster's phone number, revealed on request for one ad (JSON API).
 */
data class RawRevealPhoneNumber(val phoneNumber: String? = null)
