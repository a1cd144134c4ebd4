/*
 * Shows the watchlist on top of AdListFragment, backed by the FavoritesRepository singleton and a
 * FavoritesAdapter. Deletes come from the delete-all menu item or from a multi-select action mode.
 * Both go through deleteAdsWithUndo, which shows an undo snackbar and asks the repository to
 * delete after DELETE_DELAY_MS. invalidateOptionsMenu is called after deliveries, deletes and
 * undos, so onPrepareOptionsMenu can hide deleteAll when the cache is empty. When AbTestingToggle
 * is enabled, a scroll listener posts scroll events between onResume and onPause, and a sticky ad
 * request is posted with each page view.
 */
package com.ebay.app.favorites.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.abTesting.AbTestingToggle
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.adapters.BaseAdListAdapter
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.apptentive.ApptentiveWrapper
import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.favorites.activities.FavoritesAdDetailsActivity
import com.ebay.app.favorites.adapters.FavoritesAdapter
import com.ebay.app.favorites.repositories.FavoritesRepository
import com.ebay.app.search.events.SearchScrollEvent
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.requests.PlainAdRequest
import org.greenrobot.eventbus.EventBus

class WatchListFragment : AdListFragment() {

    /**
     * One instance is held, so the same object added in onResume is the one removed in onPause.
     */
    private val scrollListener = ScrollListener()

    override fun getAdRepoRecyclerViewAdapter(adRepository: AdRepository, displayType: AdListRecyclerViewAdapter.DisplayType, activationMode: BaseRecyclerViewAdapter.ActivationMode): BaseAdListAdapter {
        return createAdapter(adRepository, displayType, activationMode)
    }

    override fun getRepository(): AdRepository {
        return favoritesRepository
    }

    /**
     * If there is no activity or the attribute doesn't resolve, outValue keeps its default
     * resourceId of 0.
     */
    private val emptyIconResId: Int
        get() {
            val outValue = TypedValue()
            activity?.let { it.theme?.let { theme -> theme.resolveAttribute(R.attr.favoritesIconEmpty, outValue, true) } }
            return outValue.resourceId
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The watchlist's own menu: delete all.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed; onPause makes the matching removal under the same toggle
        // check.
        if (mRecyclerView != null && AbTestingToggle().isEnabled) {
            mRecyclerView.addOnScrollListener(scrollListener)
        }
        // The null check keeps later resumes from rebuilding the inline-bottom params. The cast
        // relies on the adapter being the one createAdapter returns.
        if ((mRecyclerAdapter as FavoritesAdapter).dfpParamData == null) {
            (mRecyclerAdapter as FavoritesAdapter).dfpParamData = buildDfpParams(SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mRecyclerView != null && AbTestingToggle().isEnabled) {
            mRecyclerView.removeOnScrollListener(scrollListener)
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.watch_ad_list_menu, menu)
    }

    public override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // invalidateOptionsMenu after a delete, an undo or a delivered list re-runs this, hiding
        // deleteAll once nothing is listed.
        val hasItems = favoritesRepository.cachedAds.isNotEmpty()
        menu.findItem(R.id.deleteAll)?.isVisible = hasItems
    }

    override fun onDeliverAdsList(ads: List<Ad>, hasMore: Boolean) {
        super.onDeliverAdsList(ads, hasMore)
        // Rebuilds the menu so deleteAll visibility follows the list just delivered.
        invalidateOptionsMenu()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delete all uses the same undo path and delay as a selection delete, applied to every
        // cached ad.
        if (item.itemId == R.id.deleteAll) {
            val ads = favoritesRepository.cachedAds
            deleteAdsWithUndo(ads, DELETE_DELAY_MS)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getActionMode(): BaseRecyclerViewAdapter.ActivationMode {
        // MULTIPLE lets several ads be activated at once for the context-menu delete.
        return BaseRecyclerViewAdapter.ActivationMode.MULTIPLE
    }

    private fun deleteAdsWithUndo(ads: List<Ad>, delay: Long) {
        // The snackbar is shown before the deletion is scheduled. The menu is invalidated
        // afterwards, so onPrepareOptionsMenu reads cachedAds as the repository holds it after the
        // request.
        showDeleteSnackbar(ads)
        favoritesRepository.deleteAdsAfterDelay(ads, delay)
        invalidateOptionsMenu()
        ApptentiveWrapper.getInstance().engage(activity, APPTENTIVE_EVENT_ON_FAVORITES_DELETE)
    }

    override fun showNoAdsView() {
        super.showNoAdsView()

        // Each view is looked up with a safe call, so a layout without one of these ids is simply
        // skipped.
        mNoAdsView.findViewById<ImageView>(R.id.noAdsImage)?.setImageResource(emptyIconResId)
        mNoAdsView.findViewById<TextView>(R.id.noAdsTitle)?.setText(R.string.FavoritesNoItemsHeader)
        mNoAdsView.findViewById<TextView>(R.id.noAdsDescription)?.setText(R.string.FavoritesNoItemsInstructions)
    }

    override fun getAdDetailsActivity(): Class<*> {
        return FavoritesAdDetailsActivity::class.java
    }

    override fun gaPageName(): String {
        return GA_PAGE_NAME
    }

    override fun getNoAdsView(): Int {
        return R.layout.favorites_no_ads
    }

    public override fun onDestroyView() {
        super.onDestroyView()

    }

    protected val favoritesRepository: FavoritesRepository
        get() = FavoritesRepository.getInstance()

    protected fun createAdapter(repository: AdRepository, displayType: AdListRecyclerViewAdapter.DisplayType, actionMode: BaseRecyclerViewAdapter.ActivationMode): FavoritesAdapter {
        return FavoritesAdapter(this, repository, displayType, actionMode)
    }

    override fun supportsSavedSearch(): Boolean {
        return false
    }

    override fun triggerAnalyticsPageViewOrEvent(analyticsBundle: Bundle) {
        super.triggerAnalyticsPageViewOrEvent(analyticsBundle)
        // The sticky ad request follows every page view or event the base class triggers.
        postStickyAd()
    }

    private fun buildDfpParams(sponsoredAdPlacement: SponsoredAdPlacement): DfpParamData {
        // Only the first location id is sent with the placement.
        return DfpParamData(
                sponsoredAdPlacement,
                LocationRepository.getInstance().locationIds.get(0))
    }

    private fun postStickyAd() {
        if (AbTestingToggle().isEnabled) {
            EventBus.getDefault()
                    .post(PlainAdRequest(0, buildDfpParams(SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM)))
        }
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        val inflater = actionMode.menuInflater
        inflater.inflate(R.menu.watch_ad_list_context_menu, menu)
        return true
    }

    public override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        // The title uses the plural form for the activated count. For example, 2 selected ads give
        // the plural entry for 2, with 2 filled in.
        val count = (mRecyclerAdapter as FavoritesAdapter).activatedItemCount
        actionMode.setTitle(resources.getQuantityString(R.plurals.AdSelectionCounter, count, count))

        return true
    }

    public override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.deleteAd) {
            val ads = (mRecyclerAdapter as FavoritesAdapter).getActivatedItems(Ad::class.java)
            deleteAdsWithUndo(ads, DELETE_DELAY_MS)
        }

        // super still runs for deleteAd, so the base handling follows the scheduled delete.
        return super.onActionItemClicked(actionMode, menuItem)
    }

    private fun showDeleteSnackbar(ads: List<Ad>) {
        mSnackbar = ToastUtils.makeSnackbar(mRootView,
                resources.getQuantityString(R.plurals.DeleteFavoritesSnackbar, ads.size, ads.size),
                0).setAction(getString(R.string.Undo)) {
                    // Emptiness is checked before the undo. If the delete had cleared the list,
                    // for example delete-all on 5 ads, restoring those 5 also scrolls back to the
                    // top.
                    val noItemsInList = favoritesRepository.cachedAds.isEmpty()
                    favoritesRepository.undoDelayedDeletions()
                    if (noItemsInList) {
                        mRecyclerView.scrollToPosition(0)
                    }
                    invalidateOptionsMenu()
                }
        mSnackbar.show()
    }

    override fun onRefresh() {
        super.onRefresh()
        // A refresh dismisses any pending delete snackbar, so its undo action is no longer
        // reachable afterwards.
        if (mSnackbar != null) {
            mSnackbar.dismiss()
        }
    }

    override fun makeDimensions(): AnalyticsTracker {
        // Only the total favorites count is filled in, as a decimal string; every other search
        // dimension is empty or null.
        return AnalyticsTracker()
                .setSearchDimensions("", "", "", null, null, Integer.toString(favoritesRepository.totalSize), "", "")
    }

    private class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Posts true while the list is dragging or settling, and false once it returns to
            // idle.
            EventBus.getDefault().post(SearchScrollEvent(newState != RecyclerView.SCROLL_STATE_IDLE))
        }
    }

    companion object {

        private const val GA_PAGE_NAME = "WatchList"
        private const val APPTENTIVE_EVENT_ON_FAVORITES_DELETE = "Watchlist_Delete"

        // Delay before the deletion is committed, during which it can still be undone
        private const val DELETE_DELAY_MS = 3500L
    }
}
