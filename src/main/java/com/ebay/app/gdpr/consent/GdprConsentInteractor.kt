package com.ebay.app.gdpr.consent

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.gdpr.config.DefaultGdprConfig
import com.ebay.app.gdpr.repository.GdprRepository
import com.ebay.app.gdpr.repository.GdprRepositoryImpl
import io.reactivex.Completable

/**
 * Processor that provides functionality around the GDPR consent flow.
 *
 * @property apiProxy proxy used for making API requests.
 * @property gdprRepository repository for perisisting GDPR state.
 * @property gdprConfig configuration for GDPR
 */
class GdprConsentInteractor(
    private val apiProxy: ApiService = ApiProxy.getInstance(),
    private val gdprRepository: GdprRepository = GdprRepositoryImpl.getInstance(),
    private val gdprConfig: DefaultGdprConfig = DefaultAppConfig.getInstance().gdprConfig
) {

    /**
     * Synchronize the user for GDPR consent. If GDPR is enabled and the repository reports that
     * it is needed, all consents are accepted; otherwise loading is simply finished.
     */
    fun syncGdpr(): Completable {
        // With GDPR disabled, the repository is marked loaded without checking refresh state or
        // calling the API.
        return when {
            // take(1) uses only the current refresh state. Without it, flatMapCompletable would
            // wait for the observable to complete before syncGdpr finishes.
            gdprConfig.gdprEnabled -> gdprRepository
                .observeRefreshNeeded()
                .take(1)
                .flatMapCompletable { refreshNeeded: Boolean ->
                    when {
                        // If fetching or storing consents fails, the error is dropped before
                        // markLoaded runs. syncGdpr then completes without the repository being
                        // marked loaded.
                        refreshNeeded -> sendAcceptAll()
                        else -> finishLoadingGdpr()
                    }
                }
            else -> finishLoadingGdpr()
        }
    }

    /**
     * Request acceptance of all GDPR consents for this user, store the result and finish
     * loading. Errors are ignored.
     */
    private fun sendAcceptAll(): Completable = apiProxy
        .getGdprConsents()
        .flatMapCompletable { gdprRepository.refreshVendorList(it) }
        .andThen(finishLoadingGdpr())
        .onErrorComplete()

    /**
     * Complete loading the GDPR repository to complete the [onboard][syncGdpr] process.
     */
    private fun finishLoadingGdpr(): Completable {
        // Every successful path of syncGdpr ends here.
        return gdprRepository.markLoaded()
    }
}
