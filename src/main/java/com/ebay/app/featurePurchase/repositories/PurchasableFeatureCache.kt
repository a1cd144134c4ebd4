package com.ebay.app.featurePurchase.repositories

import android.os.Handler
import android.os.Looper
import com.ebay.app.common.cache.DatedValue
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.featurePurchase.PurchasableItemPackageFactory
import com.ebay.app.featurePurchase.models.PurchasableItemPackage
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroupList
import com.ebay.app.featurePurchase.networking.apis.GetPurchasableFeaturesCallFactory

/**
 * This class is responsible for fetching PurchasableFeaturePackages
 * from the relevant service and caching them in memory for a short
 * duration of time. It is intended as a singleton. Ideally, it should
 * manage its own listeners to allow reuse of callbacks
 */
class PurchasableFeatureCache protected constructor(private val purchasableItemMapper: PurchasableItemPackageFactory,
                                                    private val getPurchasableFeaturesCallFactory: GetPurchasableFeaturesCallFactory) {

    /**
     * Extra listeners notified alongside each per-request callback; being a set, a listener added
     * twice is called once.
     */
    private val listeners = hashSetOf<PurchasableFeatureListener>()
    /**
     * Keyed by search parameters by value, so equal parameters share one cached package whatever
     * the instance.
     */
    private val cachedPackages = hashMapOf<PurchasableItemSearchParameters, DatedValue<PurchasableItemPackage>>()

    /**
     * Used by the lazy singleton; the protected constructor lets subclasses supply their own
     * mapper and call factory.
     */
    private constructor() : this(PurchasableItemPackageFactory(), GetPurchasableFeaturesCallFactory())

    /**
     * This method is the primary entry point for publicly facing accessors to get PurchasableItemPackages
     * It either returns a locally cached PIP that matches the provided parameters or calls to
     * the GetPurchasableFeatures endpoint via REST
     */
    fun requestPackage(parameters: PurchasableItemSearchParameters, forceRefresh: Boolean, callback: PurchasableFeatureListener) {

        // forceRefresh bypasses a fresh entry, and the entry is replaced once the response
        // succeeds.
        if (isCacheExpired(parameters) || forceRefresh) {
            dispatchLoading(parameters, callback)
            getPurchasableFeaturesCallFactory.getPurchasableFeatures(parameters).enqueue(CacheCallback(this, parameters, callback))
        } else {
            // Reaching here means isCacheExpired found an entry, so the let only guards the
            // nullable lookup.
            cachedPackages[parameters]?.let {
                dispatchSuccess(parameters, it.value, callback)
            }
        }
    }

    /**
     * This method handles determining if the locally cached item has expired
     * by comparing its time and date to now. If the cached time + the duration of the
     * cache is greater than now, we return false, meaning the cache is not expired.
     * Otherwise we return true
     */
    private fun isCacheExpired(parameters: PurchasableItemSearchParameters): Boolean {
        val cachedPackage = cachedPackages[parameters] ?: return true
        // abs makes a timestamp ahead of now expire by its distance too. Example: cached 11
        // minutes ago gives 660000 ms, which is at least 600000, so expired.
        val deltaTime = Math.abs(System.currentTimeMillis() - cachedPackage.timestamp)
        return deltaTime >= getCacheDuration()
    }


    private fun dispatchCacheHit(parameters: PurchasableItemSearchParameters, callback: PurchasableFeatureListener) {
        // plus builds a new set, so the callback is called once even if it is also a registered
        // listener, and listeners itself is not modified.
        listeners.plus(callback).forEach { it.onCacheHit(parameters) }
    }

    private fun dispatchLoading(parameters: PurchasableItemSearchParameters, callback: PurchasableFeatureListener) {
        listeners.plus(callback).forEach { it.onLoading(parameters) }
    }

    private fun dispatchError(parameters: PurchasableItemSearchParameters, error: ApiErrorResult?,
                              callback: PurchasableFeatureListener) {
        // A null error is reported as a network failure, so listeners always receive a non-null
        // error.
        listeners.plus(callback).forEach { it.onError(parameters, error ?: ApiErrorResult.networkFailure()) }
    }

    private fun dispatchSuccess(parameters: PurchasableItemSearchParameters, pip: PurchasableItemPackage,
                                callback: PurchasableFeatureListener) {
        listeners.plus(callback).forEach { it.onSuccess(parameters, pip) }
    }

    /** The duration that data should be cached locally for CONSTANT
     * TODO: Should this be configurable?
     * @return Duration that the cache should stay fresh
     */
    private fun getCacheDuration(): Long = 10 * 60 * 1000

    companion object {
        /**
         * lazy is synchronized by default, so the first access from any thread creates the single
         * instance.
         */
        val instance: PurchasableFeatureCache by lazy { PurchasableFeatureCache() }
    }

    /**
     * This class is used to listen to the api callback, and retrieve the response
     * in a safe way
     */
    class CacheCallback(private val cacheInstance: PurchasableFeatureCache,
                        private val parameters: PurchasableItemSearchParameters,
                        private val callback: PurchasableFeatureListener)
        : ApiCallback<RawPurchasableFeatureGroupList>() {

        public override fun onSuccess(raw: RawPurchasableFeatureGroupList) {
            cacheInstance.dispatchCacheHit(parameters, callback)
            // A null mapping result is cached as an empty package, so requests within the cache
            // duration get it instead of fetching again.
            val pip = cacheInstance.purchasableItemMapper.buildPackage(raw) ?: PurchasableItemPackage()
            // Stored before dispatching success, so a listener that requests again from onSuccess
            // gets this entry.
            cacheInstance.cachedPackages[parameters] = DatedValue(pip)

            // The answer arrives on a background thread; the listeners are screens.
            Handler(Looper.getMainLooper()).post { cacheInstance.dispatchSuccess(parameters, pip, callback) }
        }

        /**
         * Failures leave cachedPackages untouched; any earlier entry remains, and an expired one
         * triggers a new fetch on the next request.
         */
        override fun onFail(error: ApiErrorResult?) {
            cacheInstance.dispatchCacheHit(parameters, callback)
            Handler(Looper.getMainLooper()).post { cacheInstance.dispatchError(parameters, error, callback) }
        }
    }

}
