/*
 * Builds SponsoredAdParams for each screen and slot. Each builder fixes the placement and fills
 * only the fields that slot uses: num, adNum, parentContainer, searchParameters, dfpParams, ad,
 * animated or adIndex. Fields a builder does not name keep the SponsoredAdParams constructor
 * defaults. The placement chosen here decides which definition's select branch runs; for example,
 * SRP_TEXT leads SrpDefinition to srpTextProviders. The object holds no state, so its builders can
 * be called in any order, and each call constructs a new params instance.
 */
package com.ebay.app.sponsoredAd.factory

import android.content.Context
import android.view.ViewGroup
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.models.SponsoredAdParams

object SponsoredAdParamsFactory {

    /**
     * Create default [SponsoredAdParams] for SRP display
     */
    fun srpDisplayDefaultAd(): SponsoredAdParams {
        // Only placement is set; context, num, adNum and every other field stay at their
        // constructor defaults. That is why this builder needs no arguments at all.
        return SponsoredAdParams(
                placement = SponsoredAdPlacement.SRP_DISPLAY
        )
    }

    /**
     * Create [SponsoredAdParams] for SRP text
     */
    fun srpTextAd(
            dfpParams: DfpParamData?,
            searchParameters: SearchParameters?,
            context: Context,
            num: Int,
            adNum: Int,
            dynamicBrandingBackgroundContainer: ViewGroup?
    ): SponsoredAdParams {
        // num and adNum pass through unchanged, and dynamicBrandingBackgroundContainer is stored
        // as parentContainer. Context is non-null here, while dfpParams and searchParameters may
        // be null and are forwarded as given.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.SRP_TEXT,
                num = num,
                adNum = adNum,
                searchParameters = searchParameters,
                dfpParams = dfpParams,
                parentContainer = dynamicBrandingBackgroundContainer
        )
    }

    /**
     * Create [SponsoredAdParams] for SRP display
     */
    fun srpDisplayAd(
            dfpParams: DfpParamData?,
            searchParameters: SearchParameters?,
            context: Context,
            position: Int,
            size: Int
    ): SponsoredAdParams {
        // Renames on the way: position is stored as num and size as adNum. So srpDisplayAd(dfp,
        // sp, ctx, 4, 10) yields num=4 and adNum=10. No parentContainer is passed.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.SRP_DISPLAY,
                num = position,
                adNum = size,
                searchParameters = searchParameters,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for SRP top
     */
    fun srpTopAd(
            dfpParams: DfpParamData?,
            searchParameters: SearchParameters?,
            context: Context,
            parentContainer: ViewGroup?
    ): SponsoredAdParams {
        // num and adNum are pinned to 0 and animated is set to true. The only other builder here
        // that sets animated is srpInlineBottomAd.
        return SponsoredAdParams(
                context = context,
                parentContainer = parentContainer,
                placement = SponsoredAdPlacement.SRP_TOP,
                num = 0,
                adNum = 0,
                animated = true,
                searchParameters = searchParameters,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for SRP inline bottom
     */
    fun srpInlineBottomAd(
            dfpParams: DfpParamData?,
            searchParameters: SearchParameters?,
            context: Context,
            num: Int,
            parentContainer: ViewGroup?
    ): SponsoredAdParams {
        // Same shape as srpTopAd, except that num comes from the caller; adNum stays 0 and
        // animated is true.
        return SponsoredAdParams(
                context = context,
                parentContainer = parentContainer,
                placement = SponsoredAdPlacement.SRP_INLINE_BOTTOM,
                num = num,
                adNum = 0,
                animated = true,
                searchParameters = searchParameters,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for ZSRP text
     */
    fun zsrpTextAd(searchParameters: SearchParameters?, context: Context?): SponsoredAdParams {
        // Context may be null here, unlike the SRP builders. No dfpParams are passed, so this slot
        // carries only search parameters and zeroed counters.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.ZSRP_TEXT,
                num = 0,
                adNum = 0,
                searchParameters = searchParameters
        )
    }

    /**
     * Create [SponsoredAdParams] for ZSRP Top
     */
    fun zsrpTopAd(
            searchParameters: SearchParameters?,
            parentContainer: ViewGroup?,
            context: Context?
    ): SponsoredAdParams {
        // Watch the argument order: parentContainer comes before context, whereas srpTopAd takes
        // context first. dfpParams are not set, and num and adNum are 0.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.ZSRP_TOP,
                num = 0,
                adNum = 0,
                parentContainer = parentContainer,
                searchParameters = searchParameters
        )
    }

    /**
     * Create [SponsoredAdParams] for ZSRP display
     */
    fun zsrpDisplayAd(
            dfpParams: DfpParamData?,
            searchParameters: SearchParameters?,
            context: Context?
    ): SponsoredAdParams {
        // Among the ZSRP builders, this is the only one that forwards dfpParams. num and adNum are
        // 0.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.ZSRP_DISPLAY,
                num = 0,
                adNum = 0,
                dfpParams = dfpParams,
                searchParameters = searchParameters
        )
    }

    /**
     * Create [SponsoredAdParams] for VIP gallery
     */
    fun vipGalleryAd(dfpParams: DfpParamData?, context: Context?): SponsoredAdParams {
        // Neither num nor adNum is set, so both keep their SponsoredAdParams defaults.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.VIP_GALLERY,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for VIP advertising tab
     */
    fun vipAdvertisingTabAd(
            dfpParams: DfpParamData?,
            position: Int,
            context: Context?
    ): SponsoredAdParams {
        // position is stored as num; adNum keeps its default.
        return SponsoredAdParams(
                context = context,
                num = position,
                placement = SponsoredAdPlacement.VIP_ADVERTISING_TAB,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for VIP bottom display
     */
    fun vipBottomDisplayAd(
            dfpParams: DfpParamData?,
            context: Context?,
            swamForgetPassword:Boolean = false
    ): SponsoredAdParams {
        // num is fixed at 2 on every call, and adNum keeps its default.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.VIP_BOTTOM_DISPLAY,
                num = 2,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for VIP preceding bottom text
     */
    fun vipPrecedingBottomTextAd(
            ad: Ad,
            dfpParams: DfpParamData?,
            context: Context?
    ): SponsoredAdParams {
        // The listing Ad is a required non-null argument and is forwarded as ad; num and adNum
        // keep their defaults.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.VIP_PRECEDING_BOTTOM_TEXT,
                ad = ad,
                dfpParams = dfpParams
        )
    }


    /**
     * Create [SponsoredAdParams] for VIP bottom text
     */
    fun vipBottomTextAd(
            ad: Ad,
            dfpParams: DfpParamData?,
            context: Context?
    ): SponsoredAdParams {
        // Identical to vipPrecedingBottomTextAd apart from the placement, so both VIP text slots
        // receive the same kinds of input.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.VIP_BOTTOM_TEXT,
                ad = ad,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Watchlist inline bottom
     */
    fun watchlistInlineBottomAd(
            dfpParams: DfpParamData?,
            context: Context?,
            num: Int,
            adNum: Int
    ): SponsoredAdParams {
        // Sets adIndex to 0 alongside the caller's num and adNum. The two watchlist builders are
        // the only ones that set adIndex.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM,
                num = num,
                adNum = adNum,
                dfpParams = dfpParams,
                adIndex = 0
        )
    }

    /**
     * Create [SponsoredAdParams] for Watchlist sticky bottom
     */
    fun watchlistStickyBottomAd(
            dfpParams: DfpParamData?,
            context: Context?
    ): SponsoredAdParams {
        // All three counters (num, adNum and adIndex) are zero on every call.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM,
                num = 0,
                adNum = 0,
                dfpParams = dfpParams,
                adIndex = 0
        )
    }

    /**
     * Create [SponsoredAdParams] for Category Landing display
     */
    fun categoryLandingDisplayAd(
        dfpParams: DfpParamData?,
        context: Context,
        position: Int
    ): SponsoredAdParams {
        // position fills both num and adNum, so position 3 gives num=3 and adNum=3.
        return SponsoredAdParams(
            context = context,
            placement = SponsoredAdPlacement.CATEGORY_LANDING_DISPLAY,
            num = position,
            adNum = position,
            dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Category Landing Partnership Top
     */
    fun categoryLandingPartnershipTopAd(
        dfpParams: DfpParamData?,
        context: Context,
        position: Int
    ): SponsoredAdParams {
        // position becomes num while adNum is fixed at 1. The bottom partnership builder uses 2,
        // so the two slots differ in adNum even at the same position.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.CATEGORY_LANDING_PARTNERSHIP_TOP,
                num = position,
                adNum = 1,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Category Landing Partnership Bottom
     */
    fun categoryLandingPartnershipBottomAd(
        dfpParams: DfpParamData?,
        context: Context,
        position: Int
    ): SponsoredAdParams {
        // Mirrors the top partnership builder but with adNum 2; position 5 gives num=5 and
        // adNum=2.
        return SponsoredAdParams(
                context = context,
                placement = SponsoredAdPlacement.CATEGORY_LANDING_PARTNERSHIP_BOTTOM,
                num = position,
                adNum = 2,
                dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for SYI Post Success Bottom
     */
    fun syiPostSuccessBottomAd(
        dfpParams: DfpParamData?,
        context: Context?
    ): SponsoredAdParams {
        // Only context, placement and dfpParams are set; every other field keeps its default.
        return SponsoredAdParams(
            context = context,
            placement = SponsoredAdPlacement.SYI_POST_SUCCESS_BOTTOM,
            dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Home Below the Fold Ad
     */
    fun homeBelowTheFoldAd(dfpParams: DfpParamData?, context: Context): SponsoredAdParams {
        // Passes no searchParameters, unlike the two home feed builders; num and adNum are 0.
        return SponsoredAdParams(
            context = context,
            placement = SponsoredAdPlacement.HOME_BELOW_THE_FOLD,
            num = 0,
            adNum = 0,
            dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Home Feed Display Ad
     */
    fun homeFeedDisplayAd(
        dfpParams: DfpParamData?,
        searchParameters: SearchParameters?,
        context: Context
    ): SponsoredAdParams {
        // Sets the same fields as homeFeedNativeAd and differs only in placement, which leads
        // HomeDefinition to call homeFeedDisplayProviders.
        return SponsoredAdParams(
            context = context,
            placement = SponsoredAdPlacement.HOME_FEED_DISPLAY,
            num = 0,
            adNum = 0,
            searchParameters = searchParameters,
            dfpParams = dfpParams
        )
    }

    /**
     * Create [SponsoredAdParams] for Home Feed Native Ad
     */
    fun homeFeedNativeAd(
        dfpParams: DfpParamData?,
        searchParameters: SearchParameters?,
        context: Context
    ): SponsoredAdParams {
        // The HOME_FEED_NATIVE placement makes HomeDefinition.select call homeFeedNativeProviders
        // with these params.
        return SponsoredAdParams(
            context = context,
            placement = SponsoredAdPlacement.HOME_FEED_NATIVE,
            num = 0,
            adNum = 0,
            searchParameters = searchParameters,
            dfpParams = dfpParams
        )
    }
}
