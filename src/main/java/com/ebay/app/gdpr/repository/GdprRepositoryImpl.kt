package com.ebay.app.gdpr.repository

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.common.rx.withLatestFrom2
import com.ebay.app.gdpr.config.DefaultGdprConfig
import com.ebay.app.gdpr.consent.GdprConsentUpdater
import com.ebay.app.gdpr.model.GdprConsentData
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable

class GdprRepositoryImpl(
    private val gdprConfig: DefaultGdprConfig = DefaultAppConfig.getInstance().gdprConfig,
    private val preferences: GdprPreferences = GdprPreferencesImpl(),
    private val timestampProvider: TimestampProvider = TimestampProviderImpl(),
    private val gdprLibrariesUpdater: GdprConsentUpdater = GdprConsentUpdater()
) : GdprRepository {

    companion object {

        /**
         * Shared instance built with the default collaborators; each separate instance keeps its
         * own relays and pending data.
         */
        private val instanceLazy: Lazy<GdprRepositoryImpl> = lazy { GdprRepositoryImpl() }

        @JvmStatic
        fun getInstance(): GdprRepositoryImpl = instanceLazy.value
    }

    /**
     * Set by refreshVendorList and never cleared; acceptAll does nothing while it is null.
     */
    private var pendingData: GdprConsentData? = null

    /**
     * [showGdpr] is the UI state, [gdprLoaded] signals [markLoaded] calls and [consentSaved] tells
     * whether consent data has been saved
     */
    private val showGdpr: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val gdprLoaded: PublishRelay<Unit> = PublishRelay.create()
    /**
     * No initial value: emits nothing until markLoaded or a save.
     */
    private val consentSaved: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Because [showGdpr] starts false, markLoaded before any refreshVendorList counts consent as
     * saved and updates the libraries with the stored values.
     */
    init {
        /**
         * whenever [markLoaded] is called we take the current value of [showGdpr]
         *
         * if no consent UI is pending, the consent counts as saved
         */
        gdprLoaded
                .withLatestFrom2(showGdpr)
                .subscribeSafely { consentSaved.accept(!it) }

        /**
         * the first time ([take] 1) consent is saved, the libraries are updated with
         * [isConsentedToEverything]
         */
        consentSaved
                .filter { it }
                .take(1)
                .map { isConsentedToEverything() }
                .subscribeSafely { gdprLibrariesUpdater.updateConsent(it) }

    }

    /**
     * we combine the stored consent with the gdpr feature flag
     */
    override fun isPersonalizedAdsAllowed(): Boolean {
        return preferences.isPersonalizedGoogleAds() && gdprConfig.gdprEnabled
    }

    fun isConsentedToEverything(): Boolean {
        return preferences.isConsentedToEverything() && gdprConfig.gdprEnabled
    }

    /**
     * [showGdpr] is the UI state - [isPersonalizedAdsAllowed] is the "consent" state that impacts
     * the ads and libraries
     */
    override fun isShowGdpr(): Observable<Boolean> {
        // With gdpr disabled this always emits false, whatever [showGdpr] holds.
        return showGdpr.map { shouldShowGDPR -> shouldShowGDPR && gdprConfig.gdprEnabled }
    }

    /**
     * a refresh is needed once a week has passed since the last stored check
     */
    override fun observeRefreshNeeded(): Observable<Boolean> {
        // Example: lastCheck 0 and now 1,000,000,000 gives true; a gap of exactly 604800000 gives
        // false.
        return preferences.observeVersionUpdateTimestamp().map { lastCheck ->
            // one week in milliseconds
            timestampProvider.currentTimestamp() - lastCheck > 604800000L
        }
    }

    /**
     * compares the stored vendor list version with the one in [data]; if they differ the consent UI is shown,
     * otherwise only the time of the check is stored
     */
    override fun refreshVendorList(data: GdprConsentData): Completable {
        // Kept before the check so acceptAll can save it either way. take(1) lets the Completable
        // finish after one stored value.
        pendingData = data

        // only the currently stored version
        return preferences.observeVendorListVersion().take(1)
                // the version changed
                .map { (it != data.vendorListVersion) }
                // show the gdpr page when the version changed
                .doOnNext { showGdpr.accept(it) }
                // only when the version is unchanged
                .filter { isUpdated -> !isUpdated }
                // store the time of this check
                .doOnNext { updateTimestamp() }
                .ignoreElements()
    }

    override fun rejectAll(data: GdprConsentData) {
        preferences.setAcceptAll(false)
        saveConsentData(data)
    }

    override fun acceptAll() {
        pendingData?.let { data ->
            preferences.setAcceptAll(true)
            saveConsentData(data)
        }
    }

    override fun markLoaded(): Completable {
        return Completable.fromAction { gdprLoaded.accept(Unit) }
    }

    private fun saveConsentData(data: GdprConsentData) {
        preferences.setConsentString(data.consentString)
        preferences.setVendorListVersion(data.vendorListVersion)
        preferences.setPersonalizedGoogleAds(data.personalisedGoogleAds)
        preferences.setConsentedToEverything(data.isConsentedToEverything)

        // Storing the check time here means the week is counted from the save.
        updateTimestamp()

        // Must follow the setters: the first true triggers the library update, which reads the
        // consented-to-everything value just stored.
        consentSaved.accept(true)

        showGdpr.accept(false)
    }

    private fun updateTimestamp() {
        preferences.setVersionUpdateTimestamp(timestampProvider.currentTimestamp())
    }
}
