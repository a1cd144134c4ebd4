/*
 * Keeps the ordered list of home-feed widgets in step with the ads held by HomeFeedAdsRepository,
 * the configured home-screen widgets and native sponsored ads, and reports each change through the
 * base repository's notify methods. refresh seeds the configured widgets, starts the native
 * sponsored-ad fetch and then asks for ads. A delivered ad list becomes widgets only when
 * adListSignal carries false, which happens when no native-ad fetch is outstanding or once a
 * sponsored-ad event or AFS callback reports back. Later single-ad changes arrive through the
 * AdUpdatedListener, and pageNumber with requestedPages lets an API error step back one page and a
 * scroll retry it.
 */
package com.ebay.app.home.repositories

import android.content.Context
import android.os.Bundle
import com.ebay.app.abTesting.HomeFeedAbTest
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.NetworkStatusCallback
import com.ebay.app.common.networking.NetworkUtils
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.utils.AppContext
import com.ebay.app.home.activities.HomeFeedAdDetailsActivity
import com.ebay.app.home.events.HomeFeedErrorEvent
import com.ebay.app.home.events.NativeSponsoredAdControllerCapacityEvent
import com.ebay.app.home.events.NativeSponsoredAdFetchFailedEvent
import com.ebay.app.home.events.NativeSponsoredAdFetchSuccessEvent
import com.ebay.app.home.events.NativeSponsoredAdsFetchInvalidParamsEvent
import com.ebay.app.home.events.StartLoadNextPageOfAdEvent
import com.ebay.app.home.events.WidgetClickedEvent
import com.ebay.app.home.events.WidgetStateChangedEvent
import com.ebay.app.home.events.WidgetViewedEvent
import com.ebay.app.home.extensions.getSingleAdCount
import com.ebay.app.home.models.DisplayAdHomeScreenWidget
import com.ebay.app.home.models.LandingScreenWidget
import com.ebay.app.home.models.ProgressHomeScreenWidget
import com.ebay.app.home.models.SingleAdCardWidget
import com.ebay.app.home.models.SponsoredAdWidget
import com.ebay.app.home.models.TextAdHomeScreenWidget
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.config.SponsoredAdDefaultConfig
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.core.logging.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

/**
 * The HomeFeedWidgetRepository handles general tasks such as subscribing to lifecycle events and building the repository with
 * Widgets.
 */
class HomeFeedWidgetRepository private constructor(appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
                               eventBus: EventBus = EventBus.getDefault(),
                               private val sponsoredAdConfig: SponsoredAdDefaultConfig = SponsoredAdConfig2.getInstance().createSponsoredAdDefaultConfig(),
                               private val abTestConfig: HomeFeedAbTest = HomeFeedAbTest(),
                               private val adsRepository : HomeFeedAdsRepository = HomeFeedAdsRepository.instance)
    : BaseWidgetRepository(appConfig, eventBus) {


    companion object {
        /**
         * Lazy singleton built with every constructor default, so all callers share one widget
         * list and one set of listeners registered on HomeFeedAdsRepository.instance.
         */
        val instance : HomeFeedWidgetRepository by lazy { HomeFeedWidgetRepository() }
        private val TAG = Logger.tagFor(HomeFeedWidgetRepository::class.java)
    }

    /**
     * Set only by a HomeFeedErrorEvent with a non-empty list and cleared by requestAds;
     * shouldLoadNextPage requires it, so a scroll-triggered load is only a retry after such a
     * failure.
     */
    private var networkFailed : Boolean = false
    /**
     * One past the last page accepted by onStartLoadNextPageOfAd, e.g. after page 0 is requested
     * it is 1; rewindPage steps it back.
     */
    private var pageNumber: Int = 0
    /**
     * True between a rewind and the next ad delivery or added ad; while true, rewindPage will not
     * step back again.
     */
    private var pageLoadPending: Boolean = false
    private var adsSubscription: Disposable? = null
    /**
     * Read once at construction; later A/B changes do not reach this instance.
     */
    private var sponsoredAdsEnabled: Boolean = abTestConfig.isNativeAdShown()
    /**
     * When true, signalHomeFeedFetched emits false and the ad list is handled at once; it starts
     * true only when sponsored ads are disabled.
     */
    private var awaitingNativeAds : Boolean = !sponsoredAdsEnabled
    /**
     * Page numbers already requested, so a repeated StartLoadNextPageOfAdEvent for the same page
     * is ignored.
     */
    private val requestedPages: MutableList<Int> = mutableListOf()
    private val widgets: MutableList<LandingScreenWidget> = mutableListOf()

    private val networkStatusListener by lazy {
        object : NetworkStatusCallback{
            override fun showProgress() {
            }

            override fun hideProgress() {
            }

            /**
             * On an API error the spinner goes, the page counter may step back so the same page
             * can be asked for again, and the error is shown.
             */
            override fun onCapiError(error: ApiErrorResult?) {
                removeProgressWidgets()

                rewindPage()

                // A null error is reported as a network failure.
                val afterError = error ?: ApiErrorResult.networkFailure()
                showError(afterError)
            }

            override fun triggerAnalyticsPageViewOrEvent(bundle: Bundle?) {

            }
        }
    }

    override fun onCleared() {
        // do nothing
    }

    /**
     * Gate between ad delivery and native-ad readiness; the Boolean is the blockHomeFeed flag
     * passed to handleAdList, and values emitted while nothing is subscribed are dropped.
     */
    private var adListSignal: PublishProcessor<Boolean> = PublishProcessor.create()


    /**
     * Declared above the init block so it is already built when init registers it; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val adUpdateListener = createAdUpdateListener()

    init {
        adsRepository.addAdUpdatedListener(adUpdateListener)
        adsRepository.addNetworkStatusListener(networkStatusListener)
    }

    private fun createAdUpdateListener() : AdRepository.AdUpdatedListener {
        return object : AdRepository.AdUpdatedListener {
            override fun onDeliverAdsList(ads: List<Ad>, hasMore: Boolean) {
                pageLoadPending = false
                // Subscribes before emitting, so the signal sent next reaches handleAdList; if it
                // is blocked, the subscription stays open for signalNativeAdsReady.
                subscribeToHandleAds()
                signalHomeFeedFetched()
                // After the last page no spinner waits for more.
                if (!hasMore) {
                    // Only a list with more pages keeps the spinner that handleAdList appends.
                    removeProgressWidgets()
                }
            }

            /**
             * An ad has been added by the HomeFeedAdsRepository
             */
            override fun onAdAdded(index: Int, ad: Ad) {
                pageLoadPending = false


                // Removing the spinner first and re-adding it afterwards keeps it as the last
                // widget.
                removeProgressWidgets()

                // insertAd yields entries keyed by index; entries with a null ad are skipped.
                adsRepository
                    .insertAd(ad, index)
                    .forEach{ entry ->
                        entry.value?.let { insertAdWidget(it, entry.key) }
                    }

                adsRepository.getCurrentAdList()?.adList?.let {
                    if (it.isNotEmpty()) {
                        addProgressWidget()
                    }
                }
            }

            /**
             * An ad has been removed by the HomeFeedAdsRepository
             */
            override fun onAdRemoved(ad: Ad) {
                // Only SingleAdCardWidget entries are matched, so display and text ad widgets are
                // not removed here.
                findAdWidgetIndex(ad)?.let {
                    notifyWidgetRemoved(widgets[it])
                    widgets.removeAt(it)
                }
            }

            /**
             * An ad has been updated by the HomeFeedAdsRepository
             */
            override fun onAdUpdated(ad: Ad) {

                // Replaces the widget at the same index, so the ad keeps its place; the near-end
                // flag is recomputed for that index.
                findAdWidgetIndex(ad)?.let {
                    notifyWidgetRemoved(widgets[it])

                    widgets.removeAt(it)

                    val singleAdWidget = SingleAdCardWidget(ad, isNearEndOfFeed(it), pageNumber)
                    widgets.add(it, singleAdWidget)
                    notifyWidgetAdded(singleAdWidget)
                }
            }

            /**
             * Find the index of the ad widget in the widget collection
             */
            private fun findAdWidgetIndex(ad: Ad): Int? {
                // Returns the first match; null if the ad has no single-card widget.
                widgets.forEachIndexed { index, widget ->
                    if (widget is SingleAdCardWidget && widget.ad == ad) {
                        return index
                    }
                }
                return null
            }
        }
    }

    /**
     * Turns the cached ads into widgets once; the subscription is disposed at the end, so later
     * emissions no longer reach it.
     */
    private fun handleAdList(blockHomeFeed: Boolean) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.handleAdList() has been entered into")

        // A feed with more than 4 widgets, e.g. 5, counts as populated and is left unchanged.
        if (blockHomeFeed || isFeedPopulated()) {
            Logger.debug(TAG, "HomeFeedWidgetRepository.handleAdList(), blockHomeFeed: $blockHomeFeed")
            Logger.debug(TAG, "HomeFeedWidgetRepository.handleAdList(), isFeedAlreadyPopulated(): ${isFeedPopulated()}")
            Logger.debug(TAG, "HomeFeedWidgetRepository.handleAdList() is blocked")
            return
        }

        Logger.debug(TAG, "HomeFeedWidgetRepository.handleAdList() can continue")
        removeProgressWidgets()

        val ads = adsRepository.getCachedAds()

        // CAS ads are dropped first unless the user is in test group B, then only organic ads are
        // kept.
        val adList = filterOrganicAds(filterOrganicAndCasAds(ads))
        val insertedList = adsRepository.insertAds(adList)

        insertedList.forEachIndexed { index, ad ->
            insertAdWidget(ad, index)
        }

        // A spinner follows the ads only when there were ads to show.
        if (adList.isNotEmpty()) {
            addProgressWidget()
        }

        disposeAdSubscription()
    }

    private fun filterOrganicAndCasAds(ads: List<Ad>): List<Ad> {
        return if (abTestConfig.isHomeFeedTestGroupB()) {
            ads.toMutableList()
        } else {
            ads.filter { !it.isCASAd() }.toMutableList()
        }
    }

    private fun filterOrganicAds(ads : List<Ad>) : List<Ad>{
        return ads.filter{ it.isOrganicAd() }.toMutableList()
    }

    /**
     * Counts every widget kind, including configured and progress widgets.
     */
    private fun isFeedPopulated() = widgets.size > 4

    /**
     * Example: page 0 was requested so pageNumber is 1; an error sets pageNumber to 0, forgets
     * page 0 and marks a load pending, so the next request for page 0 is accepted again.
     */
    private fun rewindPage() {
        //Rewind if page number  > 0 and we're not loading another page and we have requested a page
        if (pageNumber > 0 && !pageLoadPending) {
            if (requestedPages.contains(pageNumber - 1)) {
                pageNumber -= 1
                requestedPages.remove(pageNumber)
                pageLoadPending = true
            }
        }
    }

    /**
     * Example with the default threshold of 10 and 30 ads: index 20 is near the end (30 >= 30),
     * index 19 is not.
     */
    private fun isNearEndOfFeed(index: Int) = index + nextPageThreshold >= adsRepository.getCurrentSize()

    /**
     * Read from remote config on every call; the row count, 5 by default, is doubled.
     */
    private val nextPageThreshold
        get() = FirebaseRemoteConfigManager.getConfig().getInt("iRowCountThresholdForNextPageLoad", 5).times(2)

    /**
     * Inserts an ad widget in the list at the given index
     */
    private fun insertAdWidget(ad: Ad, index: Int) {
        // The provider picks the widget type; the index is only given to the widget, as the widget
        // is always appended at the end of the list.
        val widget: LandingScreenWidget = if (ad.getAdProvider() === AdInterface.AdProvider.HOME_FEED_DISPLAY_AD) {
            DisplayAdHomeScreenWidget(ad, index, pageNumber)
        } else if (ad.getAdProvider() === AdInterface.AdProvider.HOME_FEED_TEXT_AD) {
            TextAdHomeScreenWidget(ad, index, pageNumber)
        } else {
            SingleAdCardWidget(ad, isNearEndOfFeed(index), pageNumber)
        }


        Logger.debug(TAG, "Inserting ad: ${ad.getAdProvider()}, at index: ${widgets.size}")

        widgets += widget

        notifyWidgetAdded(widget)

        // Checked after every inserted ad, using the count of single-ad widgets so far to decide
        // whether a sponsored widget follows.
        insertSponsoredAdIfAvailable()
    }

    private fun insertSponsoredAdIfAvailable() {
        val homeRepo = appConfig.createHomeRepository()
        val sponsoredAdWidget = homeRepo.getSponsoredAdWidget(widgets.getSingleAdCount())
        sponsoredAdWidget?.run {
            widgets += sponsoredAdWidget
            notifyWidgetAdded(sponsoredAdWidget)
        }
    }

    /**
     * The matches are copied by filterIsInstance before removal, so the list is not changed while
     * iterated; this also removes load-more widgets.
     */
    private fun removeProgressWidgets() {
        val progressWidgets = widgets.filterIsInstance<ProgressHomeScreenWidget>()
        progressWidgets.forEach {
            widgets.remove(it)
            notifyWidgetRemoved(it)
        }
    }

    private fun addProgressWidget() {
        val progressWidget = ProgressHomeScreenWidget(true, pageNumber)
        widgets.add(progressWidget)
        notifyWidgetAdded(progressWidget)
    }

    /**
     * Clears the failure flag first, so a scroll retry needs a new HomeFeedErrorEvent.
     */
    private fun requestAds(forceLoadFromApi: Boolean) {
        networkFailed = false
        adsRepository.getAds(forceLoadFromApi, true)
    }

    /**
     * Hides the given sponsored ad from the repository
     */
    private fun hideSponsoredAdWidget(sponsoredAdWidget: SponsoredAdWidget) {
        // filter builds a new list, so removing from widgets inside forEach is allowed; each equal
        // widget is removed and reported as hidden.
        widgets
            .filter{ it == sponsoredAdWidget }
            .toList()
            .forEach {
                widgets.remove(it)
                notifySponsoredAdHidden(it as SponsoredAdWidget)
            }
    }

    /**
     * show the give sponsored ad widget by adding it back to the repository
     */
    private fun showSponsoredAdWidget(sponsoredAdWidget: SponsoredAdWidget) {

        // An existing entry is taken out and put back at the same index, so its place is kept; a
        // new one is appended; either way it is reported as added.
        val indexOfExistingItem = widgets.indexOf(sponsoredAdWidget)

        if(indexOfExistingItem > -1){
            widgets.remove(sponsoredAdWidget)
            widgets.add(indexOfExistingItem, sponsoredAdWidget)
        } else {
            widgets.add(sponsoredAdWidget)
        }

        notifyWidgetAdded(sponsoredAdWidget)
    }

    /**
     * This and the three handlers below all treat the outcome the same way: any reply from the
     * native sponsored-ad fetch releases the gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeSponsoredAdFetchSuccessEvent(event : NativeSponsoredAdFetchSuccessEvent) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.NativeSponsoredAdFetchSuccessEvent is fired")
        signalNativeAdsReady()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeSponsoredAdFetchFailedEvent(event : NativeSponsoredAdFetchFailedEvent) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.NativeSponsoredAdFetchFailedEvent is fired")
        signalNativeAdsReady()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeSponsoredAdControllerCapacityEvent(event : NativeSponsoredAdControllerCapacityEvent) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.NativeSponsoredAdControllerCapacityEvent is fired")
        signalNativeAdsReady()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeSponsoredAdsFetchInvalidParamsEvent(event : NativeSponsoredAdsFetchInvalidParamsEvent) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.NativeSponsoredAdsFetchInvalidParamsEvent is fired")
        signalNativeAdsReady()
    }

    /**
     * A WidgetViewedEvent removes the widget through hideSponsoredAdWidget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeScreenSponsoredAdHiddenEvent(event : WidgetViewedEvent) {
        hideSponsoredAdWidget(event.widget)
    }

    /**
     * A WidgetClickedEvent adds the widget back through showSponsoredAdWidget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeScreenSponsoredAdShownEvent(event : WidgetClickedEvent) {
        showSponsoredAdWidget(event.widget)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWidgetStateChanged(event: WidgetStateChangedEvent){
        val widget = event.widget
        if(widget != null) {
            // Widgets in ERROR or SKIP state are dropped; a null widget or any other state is
            // ignored.
            if(widget.state == LandingScreenWidget.State.ERROR || widget.state == LandingScreenWidget.State.SKIP) {
                widgets.remove(widget)
                notifyWidgetDiscarded(widget)
            }
        }
    }

    /**
     * Only a new page advances pageNumber and triggers a request, so duplicate events cost
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartLoadNextPageOfAd(event : StartLoadNextPageOfAdEvent) {
        if (!requestedPages.contains(event.page)) {
            requestedPages.add(event.page)
            pageNumber++
            requestAds(forceLoadFromApi= false)
        }
    }

    override fun onResume(context: Context) {
        super.onResume(context)
        adsRepository.trackImpressions()

        widgets.forEach {it.onResume(context)}
    }

    override fun onPause(context: Context) {
        super.onPause(context)
        widgets.forEach{ widget -> widget.onPause(context) }
    }

    /**
     * Clears the widgets and paging state so the next refresh starts again from page 0.
     */
    override fun onDestroy(context: Context) {
        super.onDestroy(context)
        releaseResources()
        widgets.forEach { widget -> widget.onDestroy(context)}
        widgets.clear()
        requestedPages.clear()
        disposeAdSubscription()
        pageNumber = 0
    }

    /**
     * A forced reload or an empty list rebuilds everything; otherwise the existing widgets are
     * only re-announced to the view.
     */
    override fun refresh(context: Context, forceLoadFromApi: Boolean){

        if(forceLoadFromApi || widgets.isEmpty()) {

            adsRepository.resetContent()

            pageLoadPending = false
            requestedPages.clear()
            pageNumber = 0

            widgets.forEach { it.onDestroy(context) }
            widgets.clear()

            // The configured home-screen widgets always come first, ahead of any ad widgets.
            appConfig.homeScreenConfig
                .homeFeedWidgets
                .also { widgetList ->
                    widgets.addAll(widgetList)
                }

            widgets.forEach { notifyWidgetAdded(it) }

            notifyWidgetsChanged()

            // Runs before requestAds because it sets awaitingNativeAds, which decides whether the
            // delivered list is held back.
            fetchNativeSponsoredAds(context, forceLoadFromApi)

            requestAds(forceLoadFromApi)
        }
        else {
            // reattach all widgets
            reattachAllWidgets()
            notifyWidgetsChanged()
        }

    }

    /**
     * Liberty fetches AFS ads directly; otherwise the sponsored-ad config is notified only when
     * sponsored ads and tracking are both enabled.
     */
    override fun fetchNativeSponsoredAds(context: Context, forceLoadFromApi: Boolean) {
        Logger.debug(TAG, "HomeFeedWidgetRepository.fetchNativeSponsoredAds() with forceRefresh: $forceLoadFromApi")

        super.fetchNativeSponsoredAds(context, forceLoadFromApi)

        val useLiberty = SponsoredAdConfig2.getInstance().createLibertyConfig().isLibertyEnabled()
        val trackingEnabled = sponsoredAdConfig.isTrackingEnabled()

        // Example: Liberty off and tracking disabled gives true, so nothing is held back; Liberty
        // on gives false until a callback signals readiness.
        awaitingNativeAds = !useLiberty && (!sponsoredAdsEnabled || !trackingEnabled)

        if (useLiberty) {
            fetchAfsAds(context)
        } else if (sponsoredAdsEnabled && trackingEnabled) {
            sponsoredAdConfig.onActivityStateChanged(context, forceLoadFromApi)
        }
    }

    private fun fetchAfsAds(context: Context) {
        val ad = sponsoredAdConfig.createAdForContext(context)
        // Both the loaded and the dismissed callbacks release the gate; they differ only in
        // showing or hiding the top slot.
        SponsoredAdConfig2.getInstance().createPlacementPolicy().select(ad).loadAd(object : SponsoredAd.SponsoredAdFetchCallback {
            override fun onAdLoaded(sponsoredAd: SponsoredAd?) {
                Logger.debug(TAG, "HomeFeedWidgetRepository native afs ads fetched via liberty")
                adsRepository.showTopSlot()
                signalNativeAdsReady()
            }

            override fun onAdDismissed() {
                Logger.debug(TAG, "HomeFeedWidgetRepository native afs ads load failed via liberty")
                adsRepository.hideTopSlot()
                signalNativeAdsReady()
            }
        })
    }

    /**
     * Always records readiness; emits only if an ad list is already waiting, otherwise the next
     * delivery sees the flag and goes through unblocked.
     */
    private fun signalNativeAdsReady(){
        awaitingNativeAds = true
        if (!isAdSubscriptionDisposed()) {
            Logger.debug(TAG, "HomeFeedWidgetRepository.signalAdListAfterNativeSponsoredAdFetch()")
            adListSignal.onNext(false)
        }
    }

    /**
     * Example: awaitingNativeAds false gives true, blocking handleAdList until
     * signalNativeAdsReady emits false.
     */
    private fun signalHomeFeedFetched()  {
        Logger.debug(TAG, "HomeFeedWidgetRepository.signalAdListAfterHomeFeedFetch()")
        adListSignal.onNext(!awaitingNativeAds)
    }

    private fun subscribeToHandleAds() {
        // Only one subscription is kept, so repeated deliveries do not run handleAdList more than
        // once per signal.
        disposeAdSubscription()
        Logger.debug(TAG, "HomeFeedWidgetRepository.subscribeToHandleAds()")
        adsSubscription = adListSignal.subscribe { blockHomeFeed -> handleAdList(blockHomeFeed) }
    }

    private fun disposeAdSubscription() {
        if (!isAdSubscriptionDisposed()) {
            Logger.debug(TAG, "HomeFeedWidgetRepository - disposing processor")
            adsSubscription?.dispose()
        }
    }

    /**
     * A subscription that was never created counts as disposed.
     */
    private fun isAdSubscriptionDisposed() = adsSubscription?.isDisposed ?: true

    private fun reattachAllWidgets(){
        widgets.forEach {
            notifyWidgetAdded(it)
        }
    }


    /**
     * Returns true if no further page of the feed can be requested
     */
    override fun isFeedEnd() : Boolean {
        return !adsRepository.canLoadMore() || widgets.contains(ProgressHomeScreenWidget.loadingWidget())
    }

    /**
     * Uses the same test as isFeedEnd.
     */
    override fun isFeedExhausted() : Boolean {
        return !adsRepository.canLoadMore() || widgets.contains(ProgressHomeScreenWidget.loadingWidget())
    }

    /**
     * Handles on Click of a Widget
     */
    override fun onWidgetClicked(context: Context, widget: LandingScreenWidget){
        if(widget is SingleAdCardWidget){
            // The position is the ad's index in the cached ads, or -1 if the ad is not there.
            context.startActivity(context.intentFor<HomeFeedAdDetailsActivity>("args" to bundleOf("position" to HomeFeedAdsRepository.instance.getCachedAds().indexOf(widget.ad))))
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onNetworkFailedWhileRetrievingFeed(event: HomeFeedErrorEvent){
        if (!event.isEmptyList) {
            networkFailed = true
        }
    }

    fun onScrolled(itemPosition: Int, suggestedLoadPoint: Int){
        if(shouldLoadNextPage(itemPosition, suggestedLoadPoint)){
            loadNextPage()
        }
    }

    private fun shouldLoadNextPage(itemPosition: Int, visibleThreshold: Int): Boolean {
        // Example with 40 widgets and a threshold of 5: position 36 passes (36 > 35) only when the
        // network is up and a failure was recorded.
        return (itemPosition > widgets.size - visibleThreshold) && NetworkUtils.isNetworkAvailable(AppContext.getContext()) && networkFailed
    }

    private fun loadNextPage(){
        // Sends the current pageNumber, which after a rewind is the failed page itself and
        // otherwise the next new page.
        onStartLoadNextPageOfAd(StartLoadNextPageOfAdEvent(pageNumber))
        addLoadMoreWidget()
    }

    private fun addLoadMoreWidget(){
        // Reported as appended rather than added; removeProgressWidgets also removes it, since it
        // is a ProgressHomeScreenWidget.
        val progressWidget = ProgressHomeScreenWidget(false, -2)
        widgets.add(progressWidget)
        notifyWidgetAppended(progressWidget)
    }

}
