/*
 * Builds the search-results list by resolving each incoming item. An item whose provider marks a
 * sponsored slot is swapped for an ad from the search placement policy, and the item it replaced
 * is kept in adsByPosition under its list index. The remote-config value "iMaxSrpAdsInMemory" caps
 * how many live sponsored ads are counted; past the cap, the earliest non-placeholder sponsored ad
 * is destroyed and a placeholder is put in its place. applyDfpParamData strips sponsored and
 * AdSense entries, puts the stored items back and may append a trailing watchlist ad. Display ads
 * load at once on partial reloads, or when their index is at or above the scroll position.
 */
package com.ebay.app.common.adapters

import android.util.Log
import android.util.SparseArray
import android.view.ViewGroup
import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.AdPositionHelper
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.favorites.config.FavoritesManager
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder2
import com.ebay.app.search.models.SearchParameters
import com.ebay.core.logging.Logger
import java.util.ConcurrentModificationException

open class SrpAdListAdapter(fragment: AdListFragment, repository: AdRepository, pageType: AdListRecyclerViewAdapter.PageType, requestedViewType: AdListRecyclerViewAdapter.DisplayType, mode: BaseRecyclerViewAdapter.ActivationMode) : BaseAdListAdapter(fragment, repository, pageType, requestedViewType, mode) {

    /**
     * Counts sponsored ads created since the last resetAds; replaceOldestAd keeps it from
     * exceeding a positive cap.
     */
    private var adCount = 0
    /**
     * Running total of organic Ad items logged so far, reset only by clearAdList.
     */
    private var organicAdCount = 0
    private var adContainer: ViewGroup? = null
    /**
     * Zero means no scroll limit, so every display ad loads as soon as it is created.
     */
    private var scrollPosition = 0
    /**
     * Maps a list index to the original item a sponsored ad replaced there; restoreAds reads it
     * back.
     */
    private val adsByPosition: SparseArray<AdInterface>? = SparseArray<AdInterface>()
    protected var mSearchParameters: SearchParameters? = null
    protected var mDfpParamData: DfpParamData? = null
    val dfpParamData: DfpParamData?
        get() = mDfpParamData

    companion object {
        private val TAG = Logger.tagFor(SrpAdListAdapter::class.java)
    }

    fun setAdContainer(adContainer: ViewGroup?) {
        this.adContainer = adContainer
    }

    fun setScrollPosition(position: Int) {
        scrollPosition = position
    }

    fun setSearchParameters(searchParameters: SearchParameters?) {
        mSearchParameters = searchParameters
    }

    /** The screen has stopped: the sponsored ads pause. */
    fun release() {
        mAdList.forEach { it.pause() }
    }

    override fun setData(adList: MutableList<out AdInterface>) {
        val adPositionHelper = AdPositionHelper()
        // Positions below adLimitPosition that hold placeholder items become
        // SponsoredAdPlaceholder2 instead of requesting real ads.
        val adLimitPosition = adPositionHelper.getAdLimitPosition(FirebaseConfigWrapper.getLong(FirebaseRemoteConfigManager.getConfig(), "iMaxSrpAdsInMemory").toInt(), adList)

        clearAdList()
        val size = adList.size
        for (i in 0..size-1) {
            // A full load passes isPartialReload false, so display ads beyond the scroll position
            // are created without being loaded.
            val resolvedAd = resolveAd(adList[i], i, false, adLimitPosition)
            mAdList.add(resolvedAd)
        }
        notifyDataSetChanged()
        if (StateUtils().isOrganicAdLoggingEnabled()) {
            logOrganicAds(0, mAdList.size)
        }
    }

    override fun clearAdList() {
        adsByPosition?.clear()
        organicAdCount = 0
        SponsoredAdConfig2.getInstance().createSearchPlacementPolicy().initAds()
        super.clearAdList()
    }

    override fun add(newAd: AdInterface) {
        val insertionPosition = mAdList.size
        // adLimitPosition defaults to 0 here, so the placeholder check never applies, and display
        // ads load immediately.
        val resolvedAd = resolveAd(newAd, mAdList.size, true)
        mAdList.add(resolvedAd)
        notifyItemRangeInserted(insertionPosition, 1)
        if (StateUtils().isOrganicAdLoggingEnabled()) {
            logOrganicAds(insertionPosition, 1)
        }
    }

    /**
     * A placeholder also counts as a sponsored result here, so its original item is recorded in
     * adsByPosition as well.
     */
    private fun resolveAd(topLevelAd: AdInterface, position: Int, isPartialReload: Boolean, adLimitPosition: Int = 0): AdInterface {
        val sponsoredAd = createSponsoredAd(topLevelAd, position, isPartialReload, adLimitPosition)
        if (sponsoredAd != null) {
            adsByPosition?.put(position, topLevelAd)
            return sponsoredAd
        }
        return topLevelAd

    }

    private fun createSponsoredAd(ad: AdInterface, position: Int, isPartialReload: Boolean, adLimitPosition: Int): SponsoredAd? {
        // Example: with adLimitPosition 10, a placeholder item at index 3 returns a placeholder
        // and leaves adCount unchanged.
        if (position < adLimitPosition) {
            val adPositionHelper = AdPositionHelper()
            if (adPositionHelper.isPlaceholderAd(ad)) {
                return SponsoredAdPlaceholder2()
            }
        }

        val resolvedAd = when (ad.getAdProvider()) {
            AdInterface.AdProvider.NEW_SRP_DISPLAY_AD -> createSrpDisplayAd(position, isPartialReload)
            AdInterface.AdProvider.NEW_SRP_TEXT_AD -> createSrpTextAd(position)
            AdInterface.AdProvider.NEW_SRP_TEXT_AD_PAGE_BASED -> createSrpTextAd(position)
            AdInterface.AdProvider.NEW_SRP_TOP_AD -> createSrpTopAd()
            AdInterface.AdProvider.NEW_SRP_BOTTOM_AD -> createSrpBottomAd(position)
            else -> {
                // Any other provider yields null, and resolveAd keeps the item as it is.
                null
            }
        }
        if (resolvedAd != null) {
            // Runs before the new ad enters mAdList, so the ad just created can never be the one
            // evicted.
            replaceOldestAd()
        }
        return resolvedAd
    }

    private fun isWithinScrollPosition(position: Int): Boolean {
        // Example: with scrollPosition 20, index 15 loads and index 25 waits.
        return scrollPosition == 0 || position <= scrollPosition
    }

    private fun replaceOldestAd() {
        val maxAds = FirebaseConfigWrapper.getLong(FirebaseRemoteConfigManager.getConfig(), "iMaxSrpAdsInMemory")
        // Example: with a cap of 5 and adCount 5, the first non-placeholder sponsored entry is
        // destroyed and a placeholder is added at its index; adCount goes 5, 4, 5. A cap of 0 or
        // less disables this, and adCount just grows.
        if ((maxAds > 0) && (adCount >= maxAds)) {
            var oldestAdIndex = -1
            var i = 0
            for (ad in mAdList) {
                if (ad is SponsoredAd) {
                    if (ad !is SponsoredAdPlaceholder2) {
                        oldestAdIndex = i
                        break
                    }
                }
                i++
            }
            if (oldestAdIndex >= 0) {
                destroyAdAt(oldestAdIndex)
                val sponsoredAdPlaceholder = SponsoredAdPlaceholder2()
                addAtPosition(sponsoredAdPlaceholder, oldestAdIndex)
            }
            adCount--
        }
        adCount++
    }

    override fun removeAllAds() {
        // Sponsored entries must be removed before the map of originals is cleared.
        resetAds()
        adsByPosition?.clear()
        super.removeAllAds()
    }

    private fun createSrpDisplayAd(index: Int, shouldLoadAd: Boolean): SponsoredAdItem {
        val placementSelector = SponsoredAdConfig2.getInstance().createSearchPlacementPolicy()
        val paramsFactory = SponsoredAdParamsFactory
        // The ordinal is the number of sponsored entries at indexes 0 through index, plus one.
        val params = paramsFactory.srpDisplayAd(dfpParamData, mSearchParameters, mContext, index, getNextSponsoredOrdinal(index))
        val sponsoredAd = placementSelector.select(params)
        // shouldLoadAd carries isPartialReload from resolveAd.
        if (shouldLoadAd || isWithinScrollPosition(index)) {
            sponsoredAd.loadAd(null)
            Log.d(TAG, "Created ad at index: $index, load immediately: Y, scroll position: $scrollPosition")
        } else {
            Log.d(TAG, "Created ad at index: $index, load immediately: N, scroll position: $scrollPosition")
        }
        return sponsoredAd
    }

    private fun createSrpTextAd(position: Int): SponsoredAdItem {
        val placementSelector = SponsoredAdConfig2.getInstance().createSearchPlacementPolicy()
        val paramsFactory = SponsoredAdParamsFactory
        return placementSelector.select(paramsFactory.srpTextAd(dfpParamData, mSearchParameters, mContext, position, countTextAdsUpTo(position), adContainer))
    }

    private fun createSrpTopAd(): SponsoredAdItem {
        val placementSelector = SponsoredAdConfig2.getInstance().createSearchPlacementPolicy()
        val paramsFactory = SponsoredAdParamsFactory
        return placementSelector.select(paramsFactory.srpTopAd(dfpParamData, mSearchParameters, mContext, adContainer))
    }

    private fun createSrpBottomAd(position: Int): SponsoredAdItem {
        val placementSelector = SponsoredAdConfig2.getInstance().createSearchPlacementPolicy()
        val paramsFactory = SponsoredAdParamsFactory
        return placementSelector.select(paramsFactory.srpInlineBottomAd(dfpParamData, mSearchParameters, mContext, position, adContainer))
    }

    private fun createWatchlistBottomAd(index: Int): SponsoredAdItem {
        // Uses the zero-results strategy instead of the search placement policy, and is reached
        // only through addTrailingAd.
        val placementSelector = SponsoredAdConfig2.getInstance().createZsrpStrategy()
        val paramsFactory = SponsoredAdParamsFactory
        val params = paramsFactory.watchlistInlineBottomAd(dfpParamData, mContext, index, getNextSponsoredOrdinal(index))
        return placementSelector.select(params)
    }

    fun resetAds() {
        val indexesToRemove: MutableList<Int> = ArrayList()
        // Collects indexes in ascending order, which removeAdsAt relies on to remove from the
        // highest index down.
        for (i in 0..mAdList.size-1) {
            if (isSponsoredAt(i)) {
                indexesToRemove.add(i)
            } else if (isAdsenseAd(i)) {
                indexesToRemove.add(i)
            }
        }
        removeAdsAt(indexesToRemove)
        adCount = 0
    }

    private fun removeAdsAt(indexes: MutableList<Int>) {
        // iterate backwards to avoid re-indexing during iteration
        var n = indexes.size - 1
        while (n >= 0) {
            destroyAdAt(indexes[n])
            n--
        }
    }

    private fun isAdsenseAd(position: Int): Boolean {
        return isAd(AdInterface.AdProvider.ADSENSE_AD, position) || isAd(AdInterface.AdProvider.ADSENSE_BACKFILL_AD, position)
    }

    private fun isSponsoredAt(position: Int): Boolean {
        val at = getItemAtPosition(position)
        return at is SponsoredAd
    }

    /**
     * Counts SRP_TEXT_AD items at indexes 0 through index, inclusive. Example: text ads at 2 and 7
     * with index 7 give 2.
     */
    private fun countTextAdsUpTo(index: Int): Int {
        var adCount = 0
        for (i in 0..actualItemCount-1) {
            if (i > index) {
                break
            }
            if (isAd(AdInterface.AdProvider.SRP_TEXT_AD, i)) {
                adCount++
            }
        }
        return adCount
    }

    private fun countSponsoredUpTo(index: Int): Int {
        var adCount = 0
        for (i in 0..actualItemCount-1) {
            if (i > index) {
                break
            }
            if (isSponsoredAt(i)) {
                adCount++
            }
        }
        return adCount
    }

    private fun getNextSponsoredOrdinal(index: Int): Int {
        // Example: sponsored entries at 1 and 4 with index 5 give ordinal 3.
        return countSponsoredUpTo(index) + 1
    }

    fun setDfpParamData(dfpParamData: DfpParamData?) {
        mDfpParamData = dfpParamData
    }

    fun updateDfpPageNumber(pageNumber: Int) {
        mDfpParamData?.apply {
            // The page number is stored as a string, and nothing happens while no parameter data
            // is set.
            this.pageNumber = Integer.toString(pageNumber)
        }
    }

    fun applyDfpParamData(dfpParamData: DfpParamData?) {
        mDfpParamData = dfpParamData
        // An empty list is left alone; the new data only takes effect for ads resolved later.
        if (mAdList.size > 0) {
            resetAds()
            restoreAds()
            mDfpParamData?.apply {
                // A trailing ad is added only for the watchlist placement, and only when the
                // repository has nothing more to load.
                if ((placement == SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM) && !mAdRepository.canLoadMore()) {
                    addTrailingAd()
                }
            }
        }
    }

    /**
     * SparseArray yields keys in ascending order, so each original goes back in after the earlier
     * ones are already in place.
     */
    private fun restoreAds() {
        val ads = adsByPosition ?: return
        val numberOfAds = ads.size()
        for (i in 0..numberOfAds-1) {
            // Throws if the map's size changes during the loop.
            if (numberOfAds == ads.size()) {
                val position = ads.keyAt(i)
                val ad = ads.valueAt(i)
                // A position equal to the list size appends at the end; larger positions are
                // skipped.
                if (position <= mAdList.size) {
                    mAdList.add(position, ad)
                }
            } else {
                throw ConcurrentModificationException()
            }
        }
    }

    protected fun addTrailingAd(): Boolean {
        if (shouldAppendAd()) {
            val index = mAdList.size
            mAdList.add(createWatchlistBottomAd(index))
            notifyItemInserted(index)
            if (index > 0) {
                // The item before the new ad is refreshed as well, since it is no longer the last
                // row.
                notifyItemChanged(index - 1)
            }
            return true
        } else {
            return false
        }
    }

    private fun shouldAppendAd(): Boolean {
        // Requires an enabled placement, at least one item and parameter data, and requires that
        // the last item is not already sponsored, which keeps two trailing ads from being stacked.
        return isAdPlacementEnabled && (actualItemCount > 0) && !isSponsoredAt(actualItemCount - 1) && (mDfpParamData != null)
    }

    private val isAdPlacementEnabled: Boolean
        /**
         * Only the SRP_DISPLAY and WATCHLIST_INLINE_BOTTOM placements can be enabled; each is
         * decided by its own feature switch.
         */
        private get() = if (mDfpParamData == null) {
            false
        } else when (mDfpParamData?.placement) {
            SponsoredAdPlacement.SRP_DISPLAY -> {
                SponsoredAdConfig2.getInstance().isSrpEnabled()
            }
            SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM -> {
                FavoritesManager.getInstance().isWatchlistEnabled
            }
            else -> {
                false
            }
        }

    private fun logOrganicAds(insertionPosition: Int, count: Int) {
        val positionEnd = insertionPosition + count
        // Covers indexes from insertionPosition through insertionPosition + count - 1, and
        // organicAdCount keeps growing across calls.
        for (pos in insertionPosition..positionEnd-1) {
            val ad = mAdList[pos]
            if (ad is Ad && ad.isOrganicAd) {
                organicAdCount++
            }
            val message = "Srp index: " + pos + ", Organic ad count: " + organicAdCount + " - " + describeAd(ad)
            Logger.debug(TAG, message)
        }
    }

    private fun describeAd(ad: AdInterface): String {
        // Sponsored items read as their label followed by their providers' class names, such as
        // "label : A, B"; any other item shows its provider.
        return if (ad is SponsoredAdItem) {
            var description = ad.label() + " : "
            for ((i, provider) in (ad.providers()).withIndex()) {
                description += provider.javaClass.simpleName;
                if(i != ad.providers().size - 1) {
                    description += ", "
                }
            }
            description;
        } else {
            ad.adProvider.toString()
        }
    }
}
