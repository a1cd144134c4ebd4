/*
 * Reports ad counter events to the backend and skips any ad that lacks a user id or an ad id.
 * incrementCounter filters by counter type and a once-per-ad VIP rule, resolves a channel source,
 * then posts the counter and records the ad id on the executor. incrementVipCounter posts a VIP
 * counter with a source from the caller and does not consult the set of recorded ids. Each request
 * subscribes on the IO scheduler and is observed on the main thread, and errors are only logged.
 * The recorded ad ids live in the companion object, so every instance shares them.
 */
package com.ebay.app.common.adDetails

import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.raw.AdCounterType
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.core.logging.Logger
import com.ebay.core.logging.StringUtils
import com.ebay.core.networking.rx.RxNetworking
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AdCounterTracker(
        private val mAppConfig: AppConfig = AppConfig.getInstance(),
        private val mExecutor: Executor = Executors.newSingleThreadExecutor(),
        private val mApiProxyInterface: ApiService = ApiProxy.getInstance()
) {

    companion object {
        private val TAG = Logger.tagFor(AdCounterTracker::class.java)

        // Ad ids whose VIP counter has already been incremented; kept in memory only.
        private val trackedAdIds = HashSet<String>()

        private fun createRxClient() =
                RxNetworking.build {
                    onError { Logger.warn(TAG, "Error when attempting to increment counter") }
                    onApiError { Logger.warn(TAG, "Error when attempting to increment counter: $it") }
                }
    }

    fun incrementCounter(type: AdCounterType?, ad: Ad) {
        if (isIncomplete(ad)) return
        // Only VIP counters can be dropped here: other types always pass, and a VIP counter is
        // skipped when once-per-ad counting is on and the id is already recorded.
        if (type == null || !shouldCount(type, ad)) return

        val formattedSource = resolveCounterSource(ad, null)

        // The id is recorded right after the request is subscribed, not after it succeeds, so a
        // failed VIP post still counts as done.
        mExecutor.execute {
            postCounter(type, ad, formattedSource)
            storeAdId(ad)
        }
    }

    fun incrementVipCounter(ad: Ad, source: String?) {
        if (isIncomplete(ad)) return

        val formattedSource = resolveCounterSource(ad, source)


        mExecutor.execute { postCounter(AdCounterType.vip, ad, formattedSource) }
    }

    private fun postCounter(type: AdCounterType, ad: Ad, source: String?) {
        var sourceOfRequest: String? = null
        // Map and phone counters send "search" as the request source, and every other type sends
        // null.
        if (type == AdCounterType.map || type == AdCounterType.phone) {
            sourceOfRequest = "search"
        }
        mApiProxyInterface.submitAppSettings(
                mAppConfig,
                type.toString(),
                ad.userId,
                ad.id,
                sourceOfRequest,
                source
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createRxClient())
    }

    /**
     * Non-CAS ads always give null. Special-type CAS ads use the channel id of the config's CAS
     * handler. Other CAS ads use inputSource unless it is null or blank, in which case
     * ad.channelId is used, so an input of " " falls back to the ad's channel.
     */
    private fun resolveCounterSource(ad: Ad, inputSource: String?): String? {
        var resolvedChannelId: String? = null
        if (ad.isCASAd) {
            if (ad.isSpecialAdTypeCasAd) {
                val casProvider = mAppConfig.createCasHandler()
                resolvedChannelId = casProvider.channelId
            } else {
                resolvedChannelId = if (inputSource.isNullOrBlank()) ad.channelId else inputSource
            }
        }
        return resolvedChannelId
    }

    private fun isIncomplete(ad: Ad) =
            StringUtils.isBlank(ad.userId) || StringUtils.isBlank(ad.id)

    private fun storeAdId(ad: Ad) {
        if (DefaultAppConfig.getInstance().shouldCountVipOncePerAd()) {
            trackedAdIds.add(ad.id)
        }
    }

    private fun shouldCount(type: AdCounterType, ad: Ad) =
            type != AdCounterType.vip || isNotYetCounted(ad)

    /**
     * True when once-per-ad counting is off, so every VIP event counts, or when this ad id has not
     * been recorded yet.
     */
    private fun isNotYetCounted(ad: Ad) =
            !mAppConfig.shouldCountVipOncePerAd() || !trackedAdIds.contains(ad.id)

}
