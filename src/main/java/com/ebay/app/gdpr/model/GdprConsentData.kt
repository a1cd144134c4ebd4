package com.ebay.app.gdpr.model

/**
 * Model for the GDPR consent data.
 */
data class GdprConsentData(val consentString: String,
                           val vendorListVersion: Long,
                           val personalisedGoogleAds: Boolean = true,
                           val isConsentedToEverything: Boolean = true)
