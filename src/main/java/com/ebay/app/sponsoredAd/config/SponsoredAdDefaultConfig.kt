package com.ebay.app.sponsoredAd.config

import android.content.Context
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.models.SponsoredAdParams

/**
 * Base defaults: tracking and sponsored ads off and lifecycle hooks do nothing; subclasses
 * override what they need.
 */
open class SponsoredAdDefaultConfig {

    @Suppress("unused")
    open fun isTrackingEnabled(): Boolean {
        return false
    }

    /**
     * Returns the default enabled state of sponsored ads.
     */
    @Suppress("unused")
    open val isSponsoredAdsEnabled: Boolean
        get() = false


    open fun applySettings(appSettings: AppSettings) {
        // no op
    }

    open fun reset() {
        // no op
    }

    /**
     * Notifies when an activity enters or leaves a foreground or background state.
     * @param activityContext the activity context.
     * @param inForeground true if the activity is in foreground state, false when it enters a background state.
     */
    @Suppress("unused")
    open fun onActivityStateChanged(
        activityContext: Context,
        inForeground: Boolean
    ) {
        // no op
    }

    /**
     * Creates the sponsored ad params for the home feed native placement, using the first
     * location code and empty search parameters.
     *
     * @param context The context to create the ad params with.
     * @return The generated sponsored ad params.
     */
    @Suppress("unused")
    open fun createAdForContext(context: Context): SponsoredAdParams {
        val locationHeader = LocationRepository.getInstance()
        // The first element must exist and be a String, otherwise the index or the cast below
        // throws.
        val geoCodeParts = locationHeader.getLocationIds()
        val dfpParamData =
            DfpParamData(SponsoredAdPlacement.HOME_FEED_NATIVE, geoCodeParts[0] as String)
        return SponsoredAdParamsFactory.homeFeedNativeAd(
            dfpParamData,
            SearchParametersFactory.getInstance().getEmptySearchParameters(),
            context
        )
    }

    companion object {


        /**
         * The getter builds a new config through SponsoredAdConfig2 on every access rather than
         * caching one.
         */
        val instance: SponsoredAdDefaultConfig
            get() = SponsoredAdConfig2.Companion.getInstance().createSponsoredAdDefaultConfig()
    }
}
