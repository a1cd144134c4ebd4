package com.ebay.app.gdpr.repository

import com.ebay.app.gdpr.model.GdprConsentData
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * holds the GDPR consent state: whether the consent UI should be shown and what the user has consented to
 *
 * the flow only starts once [markLoaded] has been called
 */
interface GdprRepository {

    /**
     * observe if the consent UI should be shown to the user
     *
     * @see [markLoaded]
     */
    fun isShowGdpr(): Observable<Boolean>

    /**
     * whether the user allowed personalised ads and gdpr is enabled
     */
    fun isPersonalizedAdsAllowed(): Boolean

    /**
     * whether more than a week has passed since the vendor list version was last checked
     *
     * @return whether or not a refresh is needed. if this returns true, fetch the latest vendor list and pass it
     * to [refreshVendorList]
     */
    fun observeRefreshNeeded(): Observable<Boolean>

    /**
     * pass the fetched vendor list data to the repository
     *
     * the consent UI is shown when the vendor list version differs from the stored one; otherwise only the time
     * of the check is stored
     */
    fun refreshVendorList(data: GdprConsentData): Completable

    /**
     * saves the data last passed to [refreshVendorList] to the [GdprPreferences] and stores that accept all
     * was clicked
     */
    fun acceptAll()

    /**
     * saves [data] to the [GdprPreferences] and stores that accept all was not clicked
     */
    fun rejectAll(data: GdprConsentData)

    /**
     * signals that the GDPR flow may start. this won't do any actual data requesting
     *
     * if this is never called, no UI will be shown and the libraries won't be updated
     */
    fun markLoaded(): Completable
}
