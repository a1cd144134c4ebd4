package com.ebay.app.search.ads

import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.factory.AdSlot
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ads found for one set of search parameters, page by page. It counts the ads it has placed,
 * puts a slot's sponsored entries after every ad whose count is a multiple of an entry's
 * frequency, and reports each page loaded through notifyPageView.
 */
abstract class AdRepositoryBase(protected var searchParameters: SearchParameters) : AdRepository() {

    /**
     * Told when the search the results belong to has become another one.
     */
    interface SearchParametersListener {
        fun onSearchParametersChanged(oldParams: SearchParameters, updateParams: SearchParameters, cachedAdList: AdList?)
    }

    private val searchParametersListeners = CopyOnWriteArrayList<SearchParametersListener>()

    var currentAdCount = 0
        private set

    fun incrementAdCount() {
        currentAdCount++
    }

    fun addSearchParametersListener(listener: SearchParametersListener) {
        searchParametersListeners.addIfAbsent(listener)
    }

    fun removeSearchParametersListener(listener: SearchParametersListener) {
        searchParametersListeners.remove(listener)
    }

    /**
     * Adds to ads the entries of the slot's enabled providers due after the ad at position (0 is
     * the first), in priority order. A hidden slot adds nothing.
     */
    fun placeAds(slot: AdSlot, ads: MutableList<Ad>, position: Int) {
        if (!slot.isVisible()) {
            return
        }
        slot.providers()
            .filter { it.isEnabled() && it.getFrequency() > 0 && (position + 1) % it.getFrequency() == 0 }
            .sortedBy { it.getPriority() }
            .mapNotNullTo(ads) { it.createAd() }
    }

    override fun onAdListLoaded(page: Int, adList: AdList) {
        super.onAdListLoaded(page, adList)
        notifyPageView()
    }

    /** Called after each page of ads has been delivered. */
    protected open fun notifyPageView() {
    }

    override fun resetContent() {
        super.resetContent()
        currentAdCount = 0
    }
}
