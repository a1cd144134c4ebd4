/*
 * Base class for ad providers. Callers invoke loadAd with a listener, and it either hands off to
 * the subclass's requestAd or reports onAdSkipped at once. The gate combines a per-type state
 * switch from StateUtils, a per-type remote config flag (or the Liberty config for LIBERTY) and
 * the subclass's isReady. Each subclass supplies its providerType, which picks the switches
 * checked and the label logged with the slot from paramData.
 */
package com.ebay.app.sponsoredAd.providers

import android.util.Log
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.core.logging.Logger

abstract class SponsoredAdProvider(paramData: SponsoredAdParams) {
    /**
     * Mutable so the params can be replaced after construction; loadAd reads its slot for logging.
     */
    var paramData: SponsoredAdParams = paramData

    interface AdListener {
        fun onAdLoaded(ad: SponsoredAd)

        fun onAdSkipped()
    }

    abstract val providerType: ProviderType

    /**
     * On the skip path the listener is called synchronously, so callers must handle onAdSkipped
     * arriving before loadAd returns.
     */
    open fun loadAd(listener: AdListener) {
        if (canLoad()) {
            Log.d(TAG, "loading [" + providerType + "] ad on slot [" + paramData.slot + "]")
            requestAd(listener)
        } else {
            Log.d(TAG, "skip loading [" + providerType + "] ad on slot [" + paramData.slot + "]")
            listener.onAdSkipped()
        }
    }

    /**
     * Evaluates left to right and stops early: a state-disabled provider never reads remote
     * config, and isReady is checked only when both switches allow loading.
     */
    protected fun canLoad(): Boolean {
        return !isDisabledByState() && isProviderEnabled() && isReady
    }

    open fun isProviderEnabled(): Boolean {
        val featureManager = FirebaseRemoteConfigManager.getConfig()
        // Each flag is read with true as its fallback; EMPTY and ADD_APPTR fall to else and count
        // as enabled, while LIBERTY uses the Liberty config instead of a flag.
        when (providerType) {
            ProviderType.DFP -> return featureManager.getBoolean("bDfpAdEnabled", true)
            ProviderType.PARTNERSHIP -> return featureManager.getBoolean(
                "bGoogleNativeTemplateAdEnabled",
                true
            )
            ProviderType.PREBID -> return featureManager.getBoolean(
                "bPrebidAdEnabled",
                true
            )
            ProviderType.ADSENSE -> return featureManager.getBoolean(
                "bAfsAdEnabled",
                true
            )
            ProviderType.ADSENSE_SHOPPING -> return featureManager.getBoolean(
                "bAfshAdEnabled",
                true
            )
            ProviderType.ADSENSE_SHOPPING_NATIVE -> return featureManager.getBoolean(
                "bAfshNativeAdEnabled",
                true
            )
            ProviderType.SMAATO -> return featureManager.getBoolean(
                "bSmaatoAdEnabled",
                true
            )
            ProviderType.LIBERTY -> return isLibertyAdEnabled
            else -> return true
        }
    }

    /**
     * Returns true if the current state settings cause this ad provider to be disabled.
     */
    open fun isDisabledByState(): Boolean {
        val stateUtils = StateUtils()
        // ADSENSE_SHOPPING_NATIVE, EMPTY and ADD_APPTR have no state switch here, so they are
        // never disabled by state.
        when (providerType) {
            ProviderType.DFP -> return stateUtils.isDfpAdDisabled()
            ProviderType.PARTNERSHIP -> return stateUtils.isPartnershipAdDisabled()
            ProviderType.PREBID -> return stateUtils.isPrebidAdDisabled()
            ProviderType.ADSENSE -> return stateUtils.isAdsenseAdDisabled()
            ProviderType.ADSENSE_SHOPPING -> return stateUtils.isAdsenseShoppingAdDisabled()
            ProviderType.SMAATO -> return stateUtils.isSmaatoAdDisabled()
            ProviderType.LIBERTY -> return stateUtils.isLibertyAdDisabled()
            else -> return false
        }
    }

    private val isLibertyAdEnabled: Boolean
        get() = SponsoredAdConfig2.getInstance().createLibertyConfig().isLibertyEnabled()

    abstract fun requestAd(listener: AdListener)

    /**
     * Subclasses override this to hold back loading until they are prepared; while it is false,
     * loadAd reports a skip.
     */
    open val isReady: Boolean
        get() {
            return true
        }

    /**
     * Does nothing by default, for providers that hold no resources.
     */
    open fun release() {
    }

    enum class ProviderType {
        EMPTY,
        DFP,
        PARTNERSHIP,
        PREBID,
        ADSENSE,
        ADSENSE_SHOPPING,
        SMAATO,
        LIBERTY,
        ADSENSE_SHOPPING_NATIVE,
        ADD_APPTR
    }

    companion object {
        private val TAG = Logger.tagFor(SponsoredAdProvider::class.java)
    }
}
