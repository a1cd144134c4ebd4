/*
 * Shows a list of search results for one SearchParameters value and ties that list to saved
 * searches, sponsored ad requests and analytics. onCreate resolves the parameters from the
 * arguments or builds a default set, and publishes them as a sticky EventBus event.
 * getSearchRepository then asks a SearchRepositoryFactory for the repository that matches the
 * current parameters, and swaps listeners over whenever the factory returns a different one.
 * Delivered result lists drive the results toast, the recent-search image, sponsored ad requests
 * and impression tracking. The page view is held back while the refine drawer is open, and
 * impressions are held back while TreebayRepository is still loading. Listener registration is
 * paired across onStart/onStop and onResume/onPause.
 */
package com.ebay.app.search.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.abTesting.AbTestingToggle;
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.analytics.AnalyticsTracker2;
import com.ebay.app.common.callback.ContextHelper;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.SearchParametersEvent;
import com.ebay.app.common.fragments.AdListFragment;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.networking.ErrorCallback;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.GooglePlayServicesManager;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.externalPartner.TreebayListingProvider;
import com.ebay.app.externalPartner.events.TreebayNotLoadedEvent;
import com.ebay.app.externalPartner.events.TreebayResultEvent;
import com.ebay.app.externalPartner.repositories.TreebayRepository;
import com.ebay.app.indexing.AppIndexer;
import com.ebay.app.search.SaveSearchAnalytics;
import com.ebay.app.search.activities.SearchActivity;
import com.ebay.app.search.activities.SearchAdDetailsActivity;
import com.ebay.app.search.activities.SearchAdListActivity;
import com.ebay.app.search.ads.AdRepositoryBase;
import com.ebay.app.search.ads.SearchRepository;
import com.ebay.app.search.ads.SearchRepositoryFactory;
import com.ebay.app.search.adapters.SearchAdListAdapter;
import com.ebay.app.search.events.RefineDrawerClosedEvent;
import com.ebay.app.search.events.RefineDrawerOpenedEvent;
import com.ebay.app.search.events.SearchAnalyticsEvent;
import com.ebay.app.search.events.SearchScrollEvent;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.models.SearchParametersFactory;
import com.ebay.app.search.recentSearch.manager.RecentSearchManager;
import com.ebay.app.search.savedSearch.events.SaveSearchReminderDeclineEvent;
import com.ebay.app.search.savedSearch.events.SaveSearchReminderOkEvent;
import com.ebay.app.search.savedSearch.events.SaveSearchReminderShowEvent;
import com.ebay.app.search.savedSearch.events.SaveSearchReminderShownEvent;
import com.ebay.app.search.savedSearch.fragments.SaveSearchDialog;
import com.ebay.app.search.savedSearch.manager.SavedSearchListener;
import com.ebay.app.search.savedSearch.manager.SavedSearchManager;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2;
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement;
import com.ebay.app.sponsoredAd.models.DfpParamData;
import com.ebay.app.sponsoredAd.requests.AdsReadyEvent;
import com.ebay.app.sponsoredAd.requests.SearchAdRequest;
import com.ebay.app.sponsoredAd.requests.SearchContainerAdRequest;
import com.ebay.app.sponsoredAd.requests.SearchPageAdRequest;
import com.ebay.app.sponsoredAd.requests.SearchResultsAdRequest;
import com.ebay.app.sponsoredAd.requests.SrpNoAdsEvent;
import com.ebay.core.logging.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays a list of search results.
 */
public class SearchFragment extends AdListFragment implements BaseDialogFragment.DialogCallback,
        AdRepositoryBase.SearchParametersListener,
        SavedSearchListener.CreatedListener,
        SavedSearchListener.DeletedListener {

    /**
     * Id of the saved search matching the current parameters, or null. The created and deleted
     * callbacks set it, and updateSavedSearchId looks it up by parameters when it is null or no
     * longer resolves.
     */
    protected String savedSearchId;

    /**
     * Current search parameters, non-null once onCreate finishes. onSearchParametersChanged
     * replaces them. They key the repository lookup and feed the adapter, ad parameters, titles
     * and analytics.
     */
    protected SearchParameters mSearchParameters;

    /**
     * Created at the start of onCreate; getSearchRepository dereferences it, so no repository
     * lookup may happen before that.
     */
    private SearchRepositoryFactory mRepositoryFactory;
    /**
     * Cached repository, filled lazily by getSearchRepository. onDeliverAdsList, onRefresh and
     * showResultsToast read this field directly, so they rely on a lookup having already happened.
     */
    private SearchRepository searchRepository;
    /**
     * Read by maybeShowResultsToast to suppress the toast during this window.
     */
    private boolean isResuming; // True while onResume is running.
    /**
     * Public web link of the latest non-empty result list. It is copied into ad parameter data and
     * kept across recreation through the saved instance state.
     */
    private String dfpContentUrl;
    /**
     * Arguments of the last triggerAnalyticsPageViewOrEvent call; replayed by onRefineDrawerClosed
     * when a page view was held back.
     */
    private Bundle lastAnalyticsBundle;

    /**
     * Created on the first analytics trigger and never recreated, so only the first delivered list
     * is indexed by this fragment instance; stopped in onStop.
     */
    private AppIndexer appIndexer;
    /**
     * Mirrors the refine drawer state from the sticky opened and closed events.
     */
    private boolean isRefineDrawerOpen;
    /**
     * True when a page view was skipped because the drawer was open and still has to be sent.
     */
    private boolean analyticsPending;
    /**
     * Taken from the latest ad list and attached to ad clicks, impressions and search analytics
     * events.
     */
    private String correlationId;
    /**
     * List whose impressions wait for a TreebayRepository result or failure event; null when
     * nothing is waiting.
     */
    private AdList pendingAdList;
    /**
     * List image URL of the first ad with a picture in the latest delivery, handed to the
     * save-search dialog; null until such an ad arrives.
     */
    private String firstPictureUrl;
    /**
     * From the IS_SAVED_SEARCH argument; lets supportsSavedSearch stay true even when a title
     * argument is present.
     */
    private boolean isSavedSearchRequest;
    /**
     * Created in onCreateView and released in onDestroy, so onDestroy assumes a view was created.
     */
    private ContextHelper contextHelper;

    /**
     * Captured in onPrepareOptionsMenu and null before that, hence the null checks wherever it is
     * used.
     */
    protected MenuItem saveSearchMenuItem;

    @Override
    protected BaseAdListAdapter getAdRepoRecyclerViewAdapter(AdRepository repository, AdListRecyclerViewAdapter.DisplayType displayType, BaseRecyclerViewAdapter.ActivationMode adapterActionType) {
        // Delegates to createSearchAdapter, which takes its display type from getDisplayType and
        // always uses ActivationMode.NONE, whatever values are passed in here.
        return createSearchAdapter(repository, displayType, adapterActionType);
    }

    @Override
    protected AdRepository getRepository() {
        // Routes the base class through getSearchRepository so it always sees the repository
        // matching the current parameters.
        return getSearchRepository();
    }

    @Override
    protected Class getAdDetailsActivity() {
        return SearchAdDetailsActivity.class;
    }

    @Override
    protected int getNoAdsView() {
        return R.layout.search_no_ads;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: getSearchRepository further down needs the factory.
        mRepositoryFactory = new SearchRepositoryFactory();

        String userId = null;
        Ad ad = null;
        Bundle args = getArguments();
        // Arguments may carry an ad, a user id, ready-made parameters and the saved-search flag;
        // any of them may be absent.
        if (args != null) {
            ad = args.getParcelable("ad");
            userId = args.getString("userId");
            SearchParameters params = args.getParcelable("search-parameters");
            if (params != null) {
                mSearchParameters = params;
            }
            isSavedSearchRequest = args.getBoolean("IS_SAVED_SEARCH");
        }

        // Without parameters the user filter comes from the userId argument, then from the ad's
        // owner, else "". An empty value means no user filter, because buildSearchParameters skips
        // empty ids.
        if (mSearchParameters == null) {
            if (TextUtils.isEmpty(userId)) {
                if (ad != null) {
                    userId = ad.getUserId();
                } else {
                    userId = "";
                }
            }
            mSearchParameters = buildSearchParameters(userId);
        }
        // Posted as sticky so subscribers that register later still receive the current
        // parameters.
        publishSearchParameters(mSearchParameters);

        if (savedInstanceState != null) {
            // On recreation only the content URL is restored; the repository cache is left as is.
            dfpContentUrl = savedInstanceState.getString("dfpContentUrl");
        } else {
            // If in a brand new state, clear stale data from the repository.
            getSearchRepository().clearCacheIfStale();
        }
        initAdConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the context at view creation; onDestroy releases it.
        contextHelper = new ContextHelper(getContext());
        return view;
    }

    /**
     * Switches between the add and remove icons depending on whether savedSearchId resolves to a
     * stored saved search.
     */
    protected void updateSaveSearchMenuItem() {
        if (saveSearchMenuItem != null) {
            if (isCurrentSearchSaved()) {
                saveSearchMenuItem.setIcon(R.drawable.ic_menu_saved_search_remove);
            } else {
                saveSearchMenuItem.setIcon(R.drawable.ic_menu_saved_search_add);
            }
        }
    }

    /**
     * Build search parameters for unfiltered search in user's current category and location.
     */
    private SearchParameters buildSearchParameters(String userId) {
        // Uses the root category id and the location manager's current location parameter, and
        // does not require images. A user id is added only when it is non-empty.
        SearchParametersFactory.Builder builder = new SearchParametersFactory.Builder()
                .setCategoryId(CategoryManager.getInstance().getRootId())
                .setLocationIdCsv(LocationManager.getInstance().getLocationParam())
                .setRequireImages(false);
        if (!TextUtils.isEmpty(userId)) {
            builder.setUserId(userId);
        }
        return builder.build();
    }

    private void initAdConfig() {
        // Called on create and again on every pull-to-refresh; initializes the config's common
        // handler with the hosting activity.
        AppConfig.getInstance().createCommonHandler().initialize(getActivity());
    }

    @Override
    public void onSavedSearchDeleted(SavedSearch savedSearch) {
        // Clears the id and rebuilds the menu so the save icon switches back to "add".
        savedSearchId = null;
        invalidateOptionsMenu();
    }

    @Override
    public void onSavedSearchCreated(SavedSearch savedSearch, int totalSaveSearches) {
        // Remembers the new id and rebuilds the menu, so onPrepareOptionsMenu shows the "remove"
        // icon.
        savedSearchId = savedSearch.getId();
        invalidateOptionsMenu();
    }

    private boolean isCurrentSearchSaved() {
        return SavedSearchManager.getInstance().findById(savedSearchId) != null;
    }

    private void updateSavedSearchId() {
        // Searches by parameters only when there is no id or the id no longer resolves, and takes
        // the first match. When nothing matches, the field keeps its old value, and
        // isCurrentSearchSaved still reports false for it.
        if (savedSearchId == null || SavedSearchManager.getInstance().findById(savedSearchId) == null) {
            List<SavedSearch> searches = SavedSearchManager.getInstance().findByParameters(mSearchParameters);
            if (!searches.isEmpty()) {
                savedSearchId = searches.get(0).getId();
            }
        }
    }

    private void handleApiError(ApiErrorCode errorCode) {
        // Network failures open the retry dialog only while attached. Session timeouts go to login
        // with a timeout message. Every other code shows a generic error dialog with no details.
        hideProgressBar();

        if (errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR && isAdded()) {
            startNetworkFailureDialog();
        } else if (errorCode == ApiErrorCode.SESSION_TIMEOUT_ERROR) {
            gotoLoginActivity(null, getString(R.string.SessionTimeoutMessage));
        } else {
            showErrorDialog((ApiErrorResult) null, null, null, null);
        }
    }

    protected ErrorCallback apiCallback = new ErrorCallback() {
        @Override
        public void onError(ApiErrorCode errorCode) {
            // Errors arriving after the fragment is detached are dropped, because handling them
            // needs resources and the fragment manager.
            if (isAdded()) {
                handleApiError(errorCode);
            }
        }
    };

    protected void deleteSavedSearch() {
        // Does nothing when the id no longer resolves. Failures go to apiCallback, and success
        // comes back through onSavedSearchDeleted.
        SavedSearch savedSearch = SavedSearchManager.getInstance().findById(savedSearchId);
        if (savedSearch != null) {
            SavedSearchManager.getInstance().deleteSavedSearch(savedSearch, apiCallback);
        }
    }

    private void showDeleteSavedSearchDialog() {
        // The tag "DeleteSavedSearch" must match the case in onClick; both buttons report back to
        // this fragment class.
        new ConfirmationDialog.DialogBuilder("DeleteSavedSearch")
                .setTitle(getString(R.string.deleteSavedSearchTitle))
                .setMessage(getDeleteMessage())
                .setPositiveButton(getString(R.string.Delete))
                .setPositiveTarget(this.getClass())
                .setNegativeButton(getString(R.string.Cancel))
                .setNegativeTarget(this.getClass())
                .build()
                .show(getActivity(), getFragmentManager());
    }

    private String getDeleteMessage() {
        SavedSearch savedSearch = SavedSearchManager.getInstance().findById(savedSearchId);
        if (savedSearch != null) {
            // Html.fromHtml turns the two line breaks into newlines, so the description appears
            // below the prompt with a blank line between; toString drops any remaining markup.
            return Html.fromHtml(getString(R.string.deleteSavedSearch) + "<br/><br/>" + savedSearch.getDescription()).toString();
        }
        return getString(R.string.deleteSavedSearch);
    }

    @Override
    public void onClick(String tag, int which, Bundle arguments) {
        // Only the positive button of the delete dialog acts; the negative button and any other
        // tag are ignored.
        switch (tag) {
            case "DeleteSavedSearch":
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteSavedSearch();
                }
                break;
        }
    }

    protected void publishSearchParameters(SearchParameters searchParameters) {
        // Sticky, so a later subscriber gets the parameters in effect at the time of the last
        // publish.
        EventBus.getDefault().postSticky(new SearchParametersEvent(searchParameters));
    }

    private void postStickyBottomAd() {
        // Ad data can be null when targeting is off or Play Services are missing; in that case, or
        // when sponsored ads are disabled, SrpNoAdsEvent is posted instead.
        DfpParamData dfpParamData = createSponsoredAd(SponsoredAdPlacement.SRP_STICKY_BOTTOM);
        if (isSponsoredAdsEnabled() && dfpParamData != null) {
            EventBus.getDefault().post(new SearchAdRequest(getSearchRepository().getCurrentPage(), dfpParamData, mSearchParameters));
        } else {
            EventBus.getDefault().post(new SrpNoAdsEvent());
        }
    }

    private void postSponsoredAdEvent() {
        // Posted on the path with no results; nothing is posted when sponsored ads are disabled.
        if (isSponsoredAdsEnabled()) {
            EventBus.getDefault().post(new AdsReadyEvent());
        }
    }

    private boolean isSponsoredAdsEnabled() {
        // True when either the A/B toggle or the VIP flag of the sponsored ad config is on.
        return new AbTestingToggle().isEnabled() || SponsoredAdConfig2.Companion.getInstance().isVipEnabled();
    }

    @Override
    public void onResume() {
        // The flag covers only the adapter refresh and the listener registration below; it is
        // cleared before super.onResume.
        isResuming = true;
        if (mRecyclerAdapter != null) {
            ((SearchAdListAdapter) mRecyclerAdapter).applyDfpParamData(createSponsoredAd(SponsoredAdPlacement.SRP_DISPLAY));
            ((SearchAdListAdapter) mRecyclerAdapter).setSearchParameters(mSearchParameters);
        }

        if (searchRepository != null) {
            // Paired with the removal in onPause, so parameter changes are delivered only while
            // resumed.
            searchRepository.addSearchParametersListener(this);
        }

        isResuming = false;
        if (mRecyclerView != null) {
            // Added here and removed in onPause, so scroll events are posted only while the
            // fragment is resumed.
            mRecyclerView.addOnScrollListener(scrollListener);
        }
        super.onResume();
        updateActionBarTitle();
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (searchRepository != null) {
            searchRepository.removeSearchParametersListener(this);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Saved-search callbacks are received only between onStart and onStop.
        SavedSearchManager.addDeletedListener(this);
        SavedSearchManager.addCreatedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecyclerAdapter != null) {
            ((SearchAdListAdapter) mRecyclerAdapter).release();
        }

        if (appIndexer != null) {
            appIndexer.stop();
        }

        SavedSearchManager.removeDeletedListener(this);
        SavedSearchManager.removeCreatedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Lets onCreate restore the content URL after recreation.
        savedInstanceState.putString("dfpContentUrl", dfpContentUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == R.id.save_search) {
            // The same menu item toggles: a saved search asks for delete confirmation, otherwise
            // the save flow starts without the fade used by the reminder path.
            if (isCurrentSearchSaved()) {
                showDeleteSavedSearchDialog();
            } else {
                saveSearchWithTracking(false);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Bundle getAdDetailsArgs() {
        Bundle args = new Bundle();
        // The details screen gets the current parameters under the same key that onCreate reads.
        args.putParcelable("search-parameters", mSearchParameters);
        return args;
    }

    @Override
    protected boolean supportsSavedSearch() {
        // Needs the config switch, and is false only when a title argument is present on a request
        // that is not a saved-search request. For example, a title with IS_SAVED_SEARCH false
        // gives false; the same title with it true gives true.
        return AppConfig.getInstance().isSavedSearchEnabled() && !(hasActionBarTitleArg() && !isSavedSearchRequest);
    }

    protected DfpParamData createSponsoredAd(SponsoredAdPlacement placement) {
        // Returns null when neither SRP nor ZSRP targeting is on, or when Play Services are
        // unavailable, so every caller must handle null.
        if (isSponsoredAdTargetingEnabled() && GooglePlayServicesManager.getInstance().isAvailable()) {
            DfpParamData dfpParamData = new DfpParamData(
                    placement,
                    mSearchParameters.getCategoryId(),
                    mSearchParameters.getFormattedLocationIds(),
                    mSearchParameters.getBundleForSearchRequest());
            dfpParamData.setContentUrl(dfpContentUrl);
            // The ad page number is one more than the repository's current page; current page 2
            // gives "3".
            dfpParamData.setPageNumber(String.valueOf(getSearchRepository().getCurrentPage() + 1));
            return dfpParamData;
        }
        return null;
    }

    private boolean isSponsoredAdTargetingEnabled() {
        return SponsoredAdConfig2.getInstance().isSrpEnabled() || SponsoredAdConfig2.getInstance().isZsrpEnabled();
    }

    private void updateDfpContentUrl(String dfpContentUrl) {
        this.dfpContentUrl = dfpContentUrl;

        // Keep the adapter's ad parameters in sync with the latest content url.
        if (this.dfpContentUrl != null && ((SearchAdListAdapter) mRecyclerAdapter).getDfpParamData() != null) {
            ((SearchAdListAdapter) mRecyclerAdapter).getDfpParamData().setContentUrl(this.dfpContentUrl);
        }
    }

    @Override
    protected void showNoAdsView() {
        // Zero-result path: hide the info text, maybe show the toast, then request the top, text
        // and ZSRP text ads.
        super.showNoAdsView();
        hideInfoText();
        maybeShowResultsToast();
        postTopSponsoredAd();
        postSrpTextAd();
        postZsrpTextAd();
    }

    private void postZsrpTextAd() {
        DfpParamData dfpParamData = createSponsoredAd(SponsoredAdPlacement.ZSRP_TEXT);
        // Posts only when ZSRP is enabled and ad data could be built.
        if (SponsoredAdConfig2.getInstance().isZsrpEnabled() && dfpParamData != null) {
            EventBus.getDefault().post(new SearchResultsAdRequest(mSearchParameters, getSearchRepository().getCurrentPage(), dfpParamData));
        }
    }

    private void hideInfoText() {
        // The info text view is optional in the no-ads layout, hence the null check.
        TextView infoView = mNoAdsView.findViewById(R.id.info_text);
        if (infoView != null) {
            infoView.setText("");
            infoView.setVisibility(View.GONE);
        }
    }

    protected SearchRepository getSearchRepository() {
        // First call caches whatever the factory returns for the current parameters.
        if (searchRepository == null) {
            searchRepository = mRepositoryFactory.getRepository(mSearchParameters);
        } else {
            SearchRepository newRepository = mRepositoryFactory.getRepository(mSearchParameters);
            // When the parameters now map to a different repository, the recommendation id is
            // carried over and the ad-updated and network listeners move to the new one. The
            // parameters listener is removed here and re-added below only when resumed.
            if (!searchRepository.equals(newRepository)) {
                newRepository.setRecommendationId(searchRepository.getRecommendationId());
                searchRepository.removeAdUpdatedListener(this);
                searchRepository.removeNetworkStatusListener(this);
                searchRepository.removeSearchParametersListener(this);
                searchRepository = newRepository;
                searchRepository.addAdUpdatedListener(this);
                searchRepository.addNetworkStatusListener(this);
            }
        }
        // Applied on every call, so the repository always reflects isSearchAllowed.
        searchRepository.setSearchAllowed(isSearchAllowed());
        if (isResumed()) {
            searchRepository.addSearchParametersListener(this);
        }
        return searchRepository;
    }

    @Override
    public void onSearchParametersChanged(SearchParameters oldParams, SearchParameters updateParams, AdList cachedAdList) {
        // Updates the factory with the cached list so that the next getSearchRepository call
        // resolves the repository for the new parameters.
        mRepositoryFactory.updateRepository(oldParams, updateParams, cachedAdList);
        mSearchParameters = updateParams;
        FragmentActivity activity = getActivity();
        // Only a SearchActivity host is told about the new parameters, and only a
        // SearchAdListActivity also gets the keyword.
        if (activity instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) activity;
            searchActivity.setSearchParameters(mSearchParameters);
            if (searchActivity instanceof SearchAdListActivity) {
                ((SearchAdListActivity) activity).setKeyword(mSearchParameters.getKeyword());
            }
        }
    }

    @Override
    protected void setupRecyclerViewAdapter() {
        // Must run before the adapter is built, because setAdContainer below hands it
        // mAdSenseView.
        inflateAdSenseContainer();

        mRecyclerAdapter = createSearchAdapter(getSearchRepository(), getDisplayType(), getActionMode());
        ((SearchAdListAdapter) mRecyclerAdapter).setScrollPosition(mScrollPosition);
        ((SearchAdListAdapter) mRecyclerAdapter).setSearchParameters(mSearchParameters);
        ((SearchAdListAdapter) mRecyclerAdapter).setDfpParamData(createSponsoredAd(SponsoredAdPlacement.SRP_DISPLAY));
        ((SearchAdListAdapter) mRecyclerAdapter).setAdContainer(mAdSenseView);
    }

    protected SearchAdListAdapter createSearchAdapter(AdRepository repository, AdListRecyclerViewAdapter.DisplayType displayType, BaseRecyclerViewAdapter.ActivationMode actionType) {
        // Always uses the SRP page type, the fragment's own display type and no activation mode,
        // so the displayType and actionType arguments are not used.
        return new SearchAdListAdapter(this, repository, AdListRecyclerViewAdapter.PageType.SRP, getDisplayType(), BaseRecyclerViewAdapter.ActivationMode.NONE);
    }

    @Override
    public void showProgress() {
        if (saveSearchMenuItem != null) {
            // The save-search item is disabled while loading and re-enabled in hideProgress.
            saveSearchMenuItem.setEnabled(false);
        }
        super.showProgress();
    }

    @Override
    public void hideProgress() {
        if (saveSearchMenuItem != null) {
            saveSearchMenuItem.setEnabled(true);
        }
        super.hideProgress();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Order matters: capture the item, resolve the saved-search id, then pick the icon from
        // that id.
        saveSearchMenuItem = menu.findItem(R.id.save_search);
        updateSavedSearchId();
        updateSaveSearchMenuItem();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns the default title to show when no search terms are specified.
     * Default implementation returns the name of the category, or "All Ads" if a category does not exist.
     */
    protected String getDefaultTitle() {
        String categoryId = mSearchParameters.getCategoryId();
        // A null category gives the "All Ads" string. Otherwise the name is read straight from the
        // manager's item, so the id must be known to CategoryManager.
        if (categoryId == null) {
            return AppContext.getInstance().getString(R.string.AllAds);
        }
        Category cat = (Category) CategoryManager.getInstance().getItem(categoryId);
        return ContextUtils.formatCategoryName(categoryId, cat.getName());
    }

    private void saveSearchWithTracking(boolean fromNotification) {
        // The begin event is sent before the dialog is posted, so it records whether the reminder
        // was visible at that moment.
        trackSaveSearchBegin();
        postSaveSearchDialog(fromNotification);
    }

    private String getKeywordForSaveSearch() {
        // Strips markup and trims; for example "<b>bike</b> " becomes "bike" before capitalizing,
        // and a blank result gives "".
        String textOnly = Html.fromHtml(mSearchParameters.getKeyword()).toString().trim();
        if (textOnly.length() > 0) {
            return StringUtils.capitalizeWords(textOnly);
        }
        return "";
    }

    public void postSaveSearchDialog(final boolean showFade) {
        // Posted to the root view's queue, so the dialog is shown after the current UI work
        // finishes rather than inside the calling callback.
        mRootView.post(() -> SearchFragment.this.showSaveSearchDialog(showFade));
    }

    private void showSaveSearchDialog(boolean showFade) {
        // The dialog receives the cleaned keyword, the parameters' save URL, the fade flag and the
        // last first-picture URL, which may be null.
        SaveSearchDialog.newInstance(getKeywordForSaveSearch(), mSearchParameters.getSaveSearchUrl(), showFade, firstPictureUrl)
                .show(getActivity(), getFragmentManager(), SaveSearchDialog.class.getName());
    }

    @Override
    protected BaseRecyclerViewAdapter.ActivationMode getActionMode() {
        return BaseRecyclerViewAdapter.ActivationMode.NONE;
    }

    @Override
    protected int getAdjustedPosition(int position) {
        // Positions are used as given, with no header offset.
        return position;
    }

    @Override
    protected AnalyticsTracker makeDimensions() {
        String categoryId = mSearchParameters.getCategoryId();
        String locationIdCsv = mSearchParameters.getFormattedLocationIds();
        String keyword = mSearchParameters.getKeyword();
        String maxDistance = mSearchParameters.getMaxDistance();
        String sortType = mSearchParameters.getSortType();

        // The page size dimension is the fixed string "20", and the total comes from the
        // repository's total size.
        return new AnalyticsTracker()
                .setSearchParameters(mSearchParameters)
                .setSearchDimensions(categoryId, locationIdCsv, keyword,
                        getSearchRepository().getCurrentPage(), Integer.toString(20),
                        Integer.toString(getSearchRepository().getTotalSize()), maxDistance, sortType);
    }

    private void trackTopAdFeature() {
        // Without a view the label falls back to "VIP"; otherwise it is the search or browse page
        // name.
        String pageLabel = getView() == null ? "VIP" : gaPageName();
        trackEvent("TopAdFeature", pageLabel);
    }

    private void trackSaveSearchBegin() {
        makeDimensions()
                .setPageName(this.gaPageName())
                .setCustomDimension(151, isSaveSearchReminderVisible() ? "Yes" : "No")
                .setSearchParameters(mSearchParameters)
                .sendEvent("SaveSearchBegin");
    }

    /*
     * Tracks when an ad is clicked on the list, and before opening the VIP
     */
    @Override
    protected void trackAdClick(Ad ad) {
        // Sends the click with the current parameters, repository and correlation id before the
        // details screen opens.
        new AnalyticsTracker2()
                .trackAdClick(ad, mSearchParameters, getSearchRepository(), correlationId);
    }

    private void handleAdList(AdList adList) {
        // While TreebayRepository is loading, impressions wait in pendingAdList for a Treebay
        // event; otherwise they are sent now and any waiting list is dropped.
        if (isTreebayLoading()) {
            pendingAdList = adList;
        } else {
            trackResultsImpressions(adList);
            pendingAdList = null;
        }
    }

    private boolean isTreebayLoading() {
        // True only when the provider is enabled and the repository status is LOADING.
        return TreebayListingProvider.getInstance().isEnabled()
                && TreebayRepository.getInstance().getStatus() == TreebayRepository.Status.LOADING;
    }

    private void assignResultPageIndices(List<Ad> adList) {
        // Numbers only organic and Treebay ads, starting at 1; other ads keep their index. For
        // example, [organic, sponsored, treebay] gives 1, unchanged, 2.
        int organicAdIndex = 0;

        for (Ad ad : adList) {
            if (ad.isOrganicAd() || ad.isTreebayAd()) {
                organicAdIndex++;
                ad.setResultPageIndex(organicAdIndex);
            }
        }
    }

    private void trackResultsImpressions(AdList adList) {

        // Combines the search dimensions with the list's dimensions, correlation id and screen
        // name into one impressions event.
        new AnalyticsTracker2()
                .addAdListDimensions(makeDimensions(), adList)
                .setCorrelationId(correlationId)
                .setScreenName(gaPageName())
                .sendEvent("ResultsImpressions");

    }

    private boolean isSaveSearchReminderVisible() {
        // The reminder lives in the activity layout, not in this fragment's view; it counts as not
        // visible when detached.
        View reminderLayout = getActivity() != null ? getActivity().findViewById(R.id.save_search_reminder) : null;
        return (reminderLayout != null && reminderLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public String gaPageName() {
        // A non-empty keyword marks a keyword search; otherwise, including null parameters, this
        // is a browse page.
        return mSearchParameters != null && (!TextUtils.isEmpty(mSearchParameters.getKeyword())) ? "ResultsSearchList" : "ResultsBrowseList";
    }

    private void trackEvent(String event, String pageName) {
        makeDimensions()
                .setPageName(pageName)
                .setSearchParameters(mSearchParameters)
                .sendEvent(event);
    }

    @Override
    public void onDestroy() {
        // Releases the helper created in onCreateView.
        contextHelper.release();
        super.onDestroy();
    }

    @Override
    public void onDeliverAdsList(List<Ad> adList, boolean isConsecutive) {
        // When the repository asks for a redirect, the host is cast to SearchActivity and handles
        // it, and the base display is skipped. The toast, picture and timestamp steps below run in
        // both cases.
        if (searchRepository.shouldRedirect() && isAdded()) {
            ((SearchActivity) getActivity()).handleRedirect(mSearchParameters, searchRepository);
        } else {
            super.onDeliverAdsList(adList, isConsecutive);
        }
        maybeShowResultsToast();
        handleFirstAdWithPicture(adList);
        saveKeywordTimestamp();
    }

    private void saveKeywordTimestamp() {
        // Records the time of the delivery for keyword searches only.
        if (!TextUtils.isEmpty(mSearchParameters.getKeyword())) {
            new StateUtils().setKeywordTimestamp(mSearchParameters.getKeyword(), System.currentTimeMillis());
        }
    }

    private void handleFirstAdWithPicture(List<Ad> adList) {
        // Stops at the first ad with at least one picture; a list without pictures leaves
        // firstPictureUrl unchanged.
        for (Ad ad : adList) {
            if (ad.getPictureCount() > 0) {
                recordRecentSearch(ad);
                break;
            }
        }
    }

    protected void recordRecentSearch(Ad firstAdWithPicture) {
        // Uses the first picture's list-size URL for both the save dialog and the recent-search
        // entry.
        firstPictureUrl = firstAdWithPicture.getPictures().get(0).getAdListUrl();
        RecentSearchManager.getInstance().updateSearchImage(mSearchParameters, firstPictureUrl);
    }

    private void maybeShowResultsToast() {
        // Skip the toast while the refine drawer is open or while resuming.
        if (!isActivityRefineDrawerOpen() && !isResuming) {
            showResultsToast();
        }
    }

    private boolean isActivityRefineDrawerOpen() {
        FragmentActivity activity = getActivity();
        return (activity instanceof SearchActivity) && ((SearchActivity) activity).isRefineDrawerOpen();
    }

    protected void showResultsToast() {
        // Posted to the handler; the count is read when the runnable runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int resultCount = searchRepository.getLocalResultsTotalSize();
                // The plural form follows the count, so 1 picks the singular string and 0 or 12
                // pick the plural forms, with the number formatted for display.
                String resultsMessage = getResources().getQuantityString(
                        R.plurals.showing_results_refine_drawer,
                        resultCount,
                        ContextUtils.formatNumber(String.valueOf(resultCount))
                );
                ToastUtils.showToast(resultsMessage, Toast.LENGTH_SHORT);
            }
        });
    }

    private void postTopSponsoredAd() {
        // Posted unconditionally; the ad data may be null when targeting is off.
        EventBus.getDefault().post(new SearchContainerAdRequest(mSearchParameters, mAdSenseView, getSearchRepository().getCurrentPage(), createSponsoredAd(SponsoredAdPlacement.ZSRP_TOP)));
    }

    private void postSrpTextAd() {
        // Uses the ZSRP_TEXT placement, like postZsrpTextAd, and is posted even when the ad data
        // is null.
        EventBus.getDefault().post(new SearchPageAdRequest(mSearchParameters, getSearchRepository().getCurrentPage(), createSponsoredAd(SponsoredAdPlacement.ZSRP_TEXT)));
    }

    @Override
    public void onRefresh() {
        // The repository is refreshed before the ad config is re-initialized and the base refresh
        // runs.
        searchRepository.refresh();
        initAdConfig();
        super.onRefresh();
    }

    @Override
    public void triggerAnalyticsPageViewOrEvent(Bundle arguments) {
        AdList adList = arguments.getParcelable("adList");
        // Indexing happens only once per fragment instance, with whatever list arrives first,
        // including a null one.
        if (appIndexer == null) {
            appIndexer = new AppIndexer();
            appIndexer.indexSearch(mSearchParameters, adList);
        }
        // With results, the content URL update, the top-ad tracking and the sticky bottom ad run
        // later on the handler. With none, only the ads-ready event is posted.
        if (adList != null && adList.getTotalAds() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDfpContentUrl(adList.getSelfPublicWebsite());
                    // The total count can be positive while the loaded page is empty, so the list
                    // itself is checked before reading its first ad.
                    if (!adList.getAdList().isEmpty()) {
                        if (adList.getAdList().get(0).isTopAd())
                            trackTopAdFeature();
                        postStickyBottomAd();
                    }
                }
            });
        } else {
            postSponsoredAdEvent();
        }
        if (adList != null) {
            // Correlation id and page indices must be set before handleAdList, because impressions
            // may be sent right away.
            correlationId = adList.getCorrelationId();
            assignResultPageIndices(adList.getAdList());
            handleAdList(adList);
        }
        updateAdapterPageNumber();
        // The page view is sent now unless the drawer is open, in which case it is marked pending
        // and sent by onRefineDrawerClosed.
        if (!isRefineDrawerOpen) {
            super.triggerAnalyticsPageViewOrEvent(arguments);
            analyticsPending = false;
        } else {
            analyticsPending = true;
        }
        // Stored on every call so that a later drawer close replays the newest arguments.
        lastAnalyticsBundle = arguments;
    }

    private void updateAdapterPageNumber() {
        if (mRecyclerAdapter != null) {
            ((SearchAdListAdapter) mRecyclerAdapter).updateDfpPageNumber(getSearchRepository().getCurrentPage() + 1);
        }
    }

    protected boolean hasActionBarTitleArg() {
        // A title argument counts only when it is non-empty.
        return getArguments() != null && !TextUtils.isEmpty(getArguments().getString("com.ebay.app.ACTION_BAR_TITLE"));
    }

    @Override
    public String getActionBarTitle() {

        // Priority: title argument, then keyword, then default title, then the generic "Search"
        // string.
        if (hasActionBarTitleArg()) {
            return getArguments().getString("com.ebay.app.ACTION_BAR_TITLE");
        }

        if (mSearchParameters != null) {
            String keyword = mSearchParameters.getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                return keyword;
            }
        }

        String title = getDefaultTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return getString(R.string.Search);
    }

    protected boolean isSearchAllowed() {
        // Subclasses can override this; getSearchRepository passes the value to the repository on
        // every lookup.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefineDrawerClosed(RefineDrawerClosedEvent event) {
        isRefineDrawerOpen = false;
        // Sends the page view that was held back while the drawer was open.
        if (lastAnalyticsBundle != null && analyticsPending) {
            super.triggerAnalyticsPageViewOrEvent(lastAnalyticsBundle);
            analyticsPending = false;
        }
        // Both sticky drawer events are removed, so a later registration does not replay an old
        // drawer state.
        EventBus.getDefault().removeStickyEvent(RefineDrawerOpenedEvent.class);
        EventBus.getDefault().removeStickyEvent(RefineDrawerClosedEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefineDrawerOpened(RefineDrawerOpenedEvent event) {
        // Only records the state; triggerAnalyticsPageViewOrEvent reads it to hold the page view
        // back.
        isRefineDrawerOpen = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchAnalyticsEvent event) {
        AnalyticsTracker tracker = new AnalyticsTracker()
                .setCorrelationId(correlationId);
        // Sends the event's name with its value in dimension 109 and the latest correlation id.
        tracker.setCustomDimension(109, event.getDimensionValue());
        tracker.sendEvent(event.getEventName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaveSearchReminderShownEvent event) {
        // The reminder path opens the save dialog with the fade enabled.
        saveSearchWithTracking(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveSearchReminderShow(SaveSearchReminderShowEvent event) {
        // Turns the sticky "show" request into a one-off "shown" event, which onEventMainThread
        // answers by starting the save flow.
        EventBus.getDefault().post(new SaveSearchReminderShownEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveSearchReminderOk(SaveSearchReminderOkEvent event) {
        // Dimension 151 is always "Yes" here, since this event comes from the reminder.
        new SaveSearchAnalytics().addSaveSearchDimensions(new AnalyticsTracker())
                .setCustomDimension(151, "Yes")
                .sendEvent("SaveSearchNotificationClick");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveSearchReminderDecline(SaveSearchReminderDeclineEvent event) {
        // Same dimensions as the OK path, with the decline event name.
        new SaveSearchAnalytics().addSaveSearchDimensions(new AnalyticsTracker())
                .setCustomDimension(151, "Yes")
                .sendEvent("SaveSearchNotificationDecline");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTreebaySearchResultLoaded(TreebayResultEvent event) {
        // Whether TreebayRepository loads or fails, any waiting impressions are sent once and
        // cleared.
        if (pendingAdList != null) {
            trackResultsImpressions(pendingAdList);
            pendingAdList = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTreebaySearchResultNotLoaded(TreebayNotLoadedEvent event) {
        // Same flush as onTreebaySearchResultLoaded; a list with nothing waiting is ignored.
        if (pendingAdList != null) {
            trackResultsImpressions(pendingAdList);
            pendingAdList = null;
        }
    }

    @Override
    protected void saveScrollPosition() {
        super.saveScrollPosition();
        // Keeps the adapter's copy of the scroll position in step with the base class.
        if (mRecyclerAdapter != null) {
            ((SearchAdListAdapter) mRecyclerAdapter).setScrollPosition(mScrollPosition);
        }
    }

    /**
     * Posts whether the list is scrolling, when enabled in the sponsored ad config.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (SponsoredAdConfig2.getInstance().getLibertyEnabled2()) {
                // True while dragging or settling, false once the list is idle.
                EventBus.getDefault().post(new SearchScrollEvent(newState != RecyclerView.SCROLL_STATE_IDLE));
            }
        }
    };
}
