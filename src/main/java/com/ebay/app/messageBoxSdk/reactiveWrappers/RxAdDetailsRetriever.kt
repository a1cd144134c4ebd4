package com.ebay.app.messageBoxSdk.reactiveWrappers

import com.ebay.app.common.adDetails.AdDetailsLoader
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.result.ApiErrorResult
import io.reactivex.Observable
import io.reactivex.Single

/**
 * An ad's details from the server as a Single; loads of one ad running at the same time share one request.
 */
class RxAdDetailsRetriever(private val loader: AdDetailsLoader = AdDetailsLoader()) {

    private val ads = ReactiveWrapper<String, Ad> { adId ->
        Observable.create { emitter ->
            loader.loadAd(adId, object : AdDetailsLoader.AdDetailsCallback {
                override fun onAdLoaded(ad: Ad) {
                    emitter.onNext(ad)
                    emitter.onComplete()
                }

                override fun onError(errors: ApiErrorResult) {
                    emitter.tryOnError(RuntimeException("Ad $adId could not be loaded: ${errors.message}"))
                }
            })
        }
    }

    fun getAdDetails(adId: String): Single<Ad> = ads.get(adId).firstOrError()
}
