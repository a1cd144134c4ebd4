package com.ebay.app.sponsoredAd.models

import com.ebay.app.common.models.AdInterface
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.googleAd.views.SponsoredAdView
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

/**
 * One sponsored ad slot. Loading asks its providers in their order until one delivers an ad; when
 * every provider skips, the fetch callback hears onAdDismissed.
 */
open class SponsoredAdItem(val paramData: SponsoredAdParams, private vararg val providers: SponsoredAdProvider) : SponsoredAd() {

    /** Told when the user taps the loaded ad's call to action. */
    var callback: CtaClickListener? = null

    private var loadedAd: SponsoredAd? = null
    private var fetchCallback: SponsoredAdFetchCallback? = null
    private var destroyed = false

    override val adView: SponsoredAdView?
        get() = loadedAd?.adView

    /** The kind of sponsored ad, so that lists never count it as a classified ad. */
    override fun getAdProvider(): AdInterface.AdProvider = when (paramData.placement) {
        SponsoredAdPlacement.SRP_TOP -> AdInterface.AdProvider.NEW_SRP_TOP_AD
        SponsoredAdPlacement.SRP_TEXT -> AdInterface.AdProvider.NEW_SRP_TEXT_AD
        SponsoredAdPlacement.SRP_INLINE_BOTTOM -> AdInterface.AdProvider.NEW_SRP_BOTTOM_AD
        else -> AdInterface.AdProvider.NEW_SRP_DISPLAY_AD
    }

    fun label(): String = paramData.placement.name

    fun providers(): Array<out SponsoredAdProvider> = providers

    fun isLoaded(): Boolean = loadedAd != null

    /**
     * An ad already loaded is handed over at once; otherwise the providers are asked from the first.
     */
    fun loadAd(callback: SponsoredAdFetchCallback?) {
        fetchCallback = callback
        val ad = loadedAd
        if (ad != null) {
            callback?.onAdLoaded(ad)
        } else {
            loadFrom(0)
        }
    }

    private fun loadFrom(index: Int) {
        if (destroyed) {
            return
        }
        if (index >= providers.size) {
            fetchCallback?.onAdDismissed()
            return
        }
        providers[index].loadAd(object : SponsoredAdProvider.AdListener {
            override fun onAdLoaded(ad: SponsoredAd) {
                if (!destroyed) {
                    loadedAd = ad
                    fetchCallback?.onAdLoaded(ad)
                }
            }

            override fun onAdSkipped() {
                loadFrom(index + 1)
            }
        })
    }

    /** No provider here needs a model bound before it loads. */
    fun requiresBindModel(): Boolean = false

    fun loadWithBindModel(callback: SponsoredAdFetchCallback) = loadAd(callback)

    /** A slot with nothing to show takes no room. */
    open fun shouldCollapseOnFailure(): Boolean = true

    override fun resume() {
        loadedAd?.resume()
    }

    override fun pause() {
        loadedAd?.pause()
    }

    override fun destroy() {
        destroyed = true
        fetchCallback = null
        loadedAd?.destroy()
        loadedAd = null
        providers.forEach { it.release() }
    }
}
