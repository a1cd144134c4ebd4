/*
 * declares the stored GDPR consent values: the vendor list version and update timestamp can be
 * observed as streams, the others are only read or written.
 */
package com.ebay.app.gdpr.repository

import io.reactivex.Observable

interface GdprPreferences {

    fun observeVendorListVersion(): Observable<Long>
    fun setVendorListVersion(value: Long)

    fun setConsentString(value: String)

    fun setPersonalizedGoogleAds(value: Boolean)
    fun isPersonalizedGoogleAds(): Boolean

    fun observeVersionUpdateTimestamp(): Observable<Long>
    fun isConsentedToEverything(): Boolean

    fun setConsentedToEverything(value: Boolean)
    fun setVersionUpdateTimestamp(value: Long)

    fun setAcceptAll(value: Boolean)
}
