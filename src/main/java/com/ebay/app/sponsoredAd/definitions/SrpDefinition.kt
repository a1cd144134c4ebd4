/*
 * Routes the five search-results placements to a SponsoredAdItem through one open provider hook
 * each, and returns EmptySponsoredAd for all other placements. The hooks default to a single
 * EmptyAdProvider and are meant to be overridden. initAds is a separate startup step that select
 * never calls. It initializes DisplayAdInitializer, then GoogleAdSdkHelper, then GoogleAdTracker.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.factory.DisplayAdInitializer
import com.ebay.app.sponsoredAd.googleAd.utils.GoogleAdSdkHelper
import com.ebay.app.sponsoredAd.googleAd.utils.GoogleAdTracker
import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class SrpDefinition : AdDefinition {

    /**
     * Zero-results placements such as ZSRP_TEXT, ZSRP_TOP and ZSRP_DISPLAY are built by
     * SponsoredAdParamsFactory but are not matched here. They reach the else branch and yield
     * EmptySponsoredAd.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem {
        return when (paramData.placement) {
            SponsoredAdPlacement.SRP_TOP -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *srpTopProviders(paramData)
                )
            }
            SponsoredAdPlacement.SRP_INLINE_BOTTOM -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *srpInlineBottomProviders(paramData)
                )
            }
            SponsoredAdPlacement.SRP_TEXT -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *srpTextProviders(paramData)
                )
            }
            SponsoredAdPlacement.SRP_DISPLAY -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *srpDisplayProviders(paramData)
                )
            }
            SponsoredAdPlacement.SRP_STICKY_BOTTOM -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *srpStickyBottomProviders(paramData)
                )
            }
            else -> {
                EmptySponsoredAd()
            }
        }
    }

    open fun srpTopProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun srpInlineBottomProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun srpTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun srpDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun srpStickyBottomProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    /**
     * Nothing in this class calls initAds, so whoever owns the definition must invoke it. The
     * three initializers run in the order written, and an override that skips super drops all
     * three.
     */
    open fun initAds() {

        // Initialize Display Ad
        DisplayAdInitializer.initialize()

        GoogleAdSdkHelper.initialize()
        GoogleAdTracker.initialize()
    }
}
