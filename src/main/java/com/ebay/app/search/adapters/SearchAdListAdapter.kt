/*
 * Extends the shared search-results adapter to keep save-search nudge rows in step with saved
 * searches and to inflate the extended search info row. Each instance registers with
 * SavedSearchManager for created and deleted events when it is built, and destroy() removes those
 * registrations. When either event arrives, every nudge's isSavedSearch flag is recomputed from
 * mSearchParameters and its row is rebound. onBindViewHolder does the same recomputation just
 * before each nudge is drawn. Delivered ad lists are passed on only when the repository is not a
 * SearchRepository holding ads.
 */
package com.ebay.app.search.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter.DisplayType
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter.PageType
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter.ActivationMode
import com.ebay.app.common.adapters.SrpAdListAdapter
import com.ebay.app.common.adapters.viewholders.ExtendedSearchInfoViewHolder
import com.ebay.app.common.apptentive.ApptentiveManager
import com.ebay.app.common.apptentive.ApptentiveWrapper
import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SaveSearchNudge
import com.ebay.app.search.ads.SearchRepository
import com.ebay.app.search.savedSearch.manager.SavedSearchListener
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.sponsoredAd.models.SponsoredAdItem

class SearchAdListAdapter(fragment: AdListFragment,
                          repository: AdRepository,
                          pageType: PageType,
                          requestedViewType: DisplayType,
                          mode: ActivationMode) : SrpAdListAdapter(fragment, repository, pageType, requestedViewType, mode), SavedSearchListener.CreatedListener, SavedSearchListener.DeletedListener {

    /**
     * These registrations are undone only in destroy(), so each adapter should be destroyed when
     * its list goes away.
     */
    init {
        // Subscribe to save search events.
        SavedSearchManager.addCreatedListener(this)
        SavedSearchManager.addDeletedListener(this)
    }

    override fun destroy() {
        super.destroy()

        // Unsubscribe from save search events.
        SavedSearchManager.removeCreatedListener(this)
        SavedSearchManager.removeDeletedListener(this)
    }

    override fun onDeliverAdsList(ads: List<Ad>, append: Boolean) {
        // Only deliver the ads directly when the search results repository isn't holding them.
        if (!isSearchResultsRepository) {
            super.onDeliverAdsList(ads, append)
        }
    }

    override fun onCreateViewHolder(recyclerView: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is read as a DisplayType ordinal; only EXTENDED_SEARCH_INFO gets its own
        // layout, and every other type is built by the parent adapter.
        if (DisplayType.values()[viewType] == DisplayType.EXTENDED_SEARCH_INFO) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.ad_list_extended_search_info_ab_test, recyclerView, false)
            return ExtendedSearchInfoViewHolder(view)
        } else {
            return super.onCreateViewHolder(recyclerView, viewType)
        }
    }

    override fun onBindViewHolder(adViewHolder: RecyclerView.ViewHolder, pos: Int) {
        // A null list or a position outside 0 until size gives null, which skips the nudge refresh
        // and the log, though super still binds the holder.
        val ad = if ((mAdList != null) && (pos >= 0) && (pos < mAdList.size)) mAdList[pos] else null
        if ((ad != null) && (ad.adProvider == AdInterface.AdProvider.SAVE_SEARCH_NUDGE)) {
            val saveSearchNudge = ad as SaveSearchNudge
            val previousSearches = SavedSearchManager.getInstance().findByParameters(mSearchParameters)
            // The flag is true when at least one saved search matches the current parameters, and
            // it is set before super binds so the row shows the current state.
            saveSearchNudge.isSavedSearch = previousSearches.size > 0
        }
        super.onBindViewHolder(adViewHolder, pos)
        if (ad != null) {
            // The log label is label() for sponsored items and the provider name for every other
            // ad.
            val adType = if (ad is SponsoredAdItem) {
                (ad as SponsoredAdItem).label()
            } else {
                ad.adProvider.toString()
            }
            Log.d("SearchResultsList", "Ad type: $adType shown at index: $pos, list size: ${mAdList.size}")
        }
    }

    /**
     * True only when the repository is a SearchRepository whose isHoldingAds() returns true; any
     * other repository gives false.
     */
    private val isSearchResultsRepository: Boolean
        get() {
            var result = false

            if (mAdRepository is SearchRepository) {
                result = (mAdRepository as SearchRepository).isHoldingAds()
            }

            return result
        }

    override fun sendApptentiveEvent(pos: Int) {
        // This fires once: only when position 21 is bound and the manager reports the scroll event
        // as not yet logged, after which the flag is set so later binds skip it.
        if (pos == 21 && ApptentiveManager.getInstance().shouldLogScrollEvent(mContext)) {
            ApptentiveWrapper.getInstance().engage(mContext, "Scroll_20_ads")

            ApptentiveManager.getInstance().setScrollEventLogged(mContext, true)
        }
    }

    override fun onSavedSearchCreated(savedSearch: SavedSearch, position: Int) {
        updateSavedSearchNudges()
    }

    override fun onSavedSearchDeleted(savedSearch: SavedSearch) {
        updateSavedSearchNudges()
    }

    private fun updateSavedSearchNudges() {
        // Find any save search nudges results in the search results and refresh them.
        for ((pos: Int, ad: AdInterface) in mAdList.withIndex()) {
            if (ad.adProvider == AdInterface.AdProvider.SAVE_SEARCH_NUDGE) {
                val saveSearchNudge = ad as SaveSearchNudge
                // The lookup is repeated for each nudge, so every nudge gets the same answer for
                // the current parameters.
                val previousSearches = SavedSearchManager.getInstance().findByParameters(mSearchParameters)
                saveSearchNudge.isSavedSearch = previousSearches.size > 0
                // The rebind runs onBindViewHolder again, which recomputes the flag before
                // drawing.
                notifyItemChanged(pos)
            }
        }
    }
}
