package com.ebay.app.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ebay.app.R;
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.NetworkStatusCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * A list of ads from an AdRepository, pulled down to refresh. A tap opens the ad's page; in
 * MULTIPLE activation mode a long press selects ads under an action mode. When a page arrives its
 * page view is reported and handleLoadingFinished is told; an empty list shows the no-ads view.
 */
public abstract class AdListFragment extends BaseFragment implements AdRepository.AdUpdatedListener,
        NetworkStatusCallback, BaseRecyclerViewAdapter.ItemClickListener, ActionMode.Callback,
        SwipeRefreshLayout.OnRefreshListener {

    protected View mRootView;
    protected RecyclerView mRecyclerView;
    protected BaseAdListAdapter mRecyclerAdapter;
    /** The no-ads view: a container holding the layout getNoAdsView() names. */
    protected View mNoAdsView;
    /** A message a subclass shows over the list, such as an undo offer. */
    protected Snackbar mSnackbar;
    /** The container of a sponsored ad shown above the list. */
    protected ViewGroup mAdSenseView;
    /** The first list position shown when the list was last left. */
    protected int mScrollPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActionMode actionMode;

    protected abstract BaseAdListAdapter getAdRepoRecyclerViewAdapter(AdRepository adRepository,
                                                                      AdListRecyclerViewAdapter.DisplayType displayType,
                                                                      BaseRecyclerViewAdapter.ActivationMode activationMode);

    protected abstract AdRepository getRepository();

    /** The ad page opened on a tap; it gets the ad's index in the repository as "position" in "args". */
    protected abstract Class getAdDetailsActivity();

    /** The layout shown when the list is empty. */
    protected abstract int getNoAdsView();

    public abstract String gaPageName();

    /** Swipe handling of the rows; none by default. */
    protected ItemTouchHelper getItemTouchHelper(BaseAdListAdapter adAdapter) {
        return null;
    }

    protected AdListRecyclerViewAdapter.DisplayType getDisplayType() {
        return AdListRecyclerViewAdapter.DisplayType.AD_LIST_CARD;
    }

    protected BaseRecyclerViewAdapter.ActivationMode getActionMode() {
        return BaseRecyclerViewAdapter.ActivationMode.NONE;
    }

    /** Whether the list offers to save its search; lists that are not searches say no. */
    protected boolean supportsSavedSearch() {
        return true;
    }

    protected boolean allowSwipeRefresh() {
        return true;
    }

    protected boolean shouldShowNoAdsView() {
        return true;
    }

    /** The analytics dimensions of the list's page views. */
    protected AnalyticsTracker makeDimensions() {
        return new AnalyticsTracker();
    }

    /** A list that offers to save its search has the save-search item in the action bar. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(supportsSavedSearch());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (supportsSavedSearch()) {
            inflater.inflate(R.menu.ad_list_save_search, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ad_list_fragment, container, false);
        swipeRefreshLayout = mRootView.findViewById(R.id.ad_list_swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.ad_list_recycler_view);
        mNoAdsView = mRootView.findViewById(R.id.ad_list_no_ads);

        setupRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        ItemTouchHelper itemTouchHelper = getItemTouchHelper(mRecyclerAdapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(allowSwipeRefresh());
        inflater.inflate(getNoAdsView(), (ViewGroup) mNoAdsView, true);
        if (this instanceof View.OnClickListener) {
            View noAdsImage = mNoAdsView.findViewById(R.id.noAdsImage);
            if (noAdsImage != null) {
                noAdsImage.setOnClickListener((View.OnClickListener) this);
            }
        }
        return mRootView;
    }

    protected void setupRecyclerViewAdapter() {
        mRecyclerAdapter = getAdRepoRecyclerViewAdapter(getRepository(), getDisplayType(), getActionMode());
    }

    /** Finds the container above the list that a sponsored ad is shown in. */
    protected void inflateAdSenseContainer() {
        mAdSenseView = mRootView.findViewById(R.id.ad_list_adsense_container);
    }

    protected void saveScrollPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            mScrollPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdRepository repository = getRepository();
        repository.addAdUpdatedListener(this);
        repository.addNetworkStatusListener(this);
        // Resumed last: the adapter may ask for the ads, and this fragment must hear of them.
        mRecyclerAdapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdRepository repository = getRepository();
        repository.removeAdUpdatedListener(this);
        repository.removeNetworkStatusListener(this);
        mRecyclerAdapter.pause();
        saveScrollPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerAdapter.destroy();
    }

    @Override
    public void onRefresh() {
        getRepository().getAds(true, false);
    }

    /*--------------------------------------------------------------*
     *  Repository
     *--------------------------------------------------------------*/

    @Override
    public void onDeliverAdsList(List<Ad> ads, boolean hasMore) {
        swipeRefreshLayout.setRefreshing(false);
        if (ads.isEmpty()) {
            onNoAds();
        } else {
            hideNoAds();
        }
    }

    @Override
    public void onAdAdded(int index, Ad ad) {
        hideNoAds();
    }

    @Override
    public void onAdRemoved(Ad ad) {
        if (getRepository().getCachedAds().isEmpty()) {
            onNoAds();
        }
    }

    @Override
    public void onAdUpdated(Ad ad) {
    }

    @Override
    public void showProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCapiError(ApiErrorResult error) {
        swipeRefreshLayout.setRefreshing(false);
        handleLoadingFinished(false);
        handleNetworkError(error, null);
    }

    /** Called when a load of the list ends, successful or not. */
    protected void handleLoadingFinished(boolean successful) {
    }

    /** The list is empty: shows the no-ads view in its place, when the list has one. */
    protected void onNoAds() {
        if (shouldShowNoAdsView()) {
            showNoAdsView();
        }
    }

    protected void showNoAdsView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        mNoAdsView.setVisibility(View.VISIBLE);
    }

    protected void hideNoAds() {
        if (mNoAdsView != null) {
            mNoAdsView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A page arrived from the server: its page view ("adList" in the bundle) is reported, then the
     * load counts as finished.
     */
    @Override
    public void triggerAnalyticsPageViewOrEvent(Bundle analyticsBundle) {
        AdList adList = analyticsBundle.getParcelable("adList");
        reportAdListPageViewToGoogleAnalytics(adList != null ? adList : new AdList());
        handleLoadingFinished(true);
    }

    protected void reportAdListPageViewToGoogleAnalytics(AdList adList) {
        makeDimensions().sendPageView(gaPageName());
    }

    /** Drops the deep link's analytics path from the hosting intent, once a page view has carried it. */
    protected void clearDeeplinkPath() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getIntent().removeExtra("EcgDeeplinkPathForGa");
        }
    }

    /*--------------------------------------------------------------*
     *  Clicks and selection
     *--------------------------------------------------------------*/

    /** Taps and long presses count on classified ads only; other rows (cards, nudges) handle their own. */
    private boolean isClassifiedAd(int position) {
        return position >= 0 && position < mRecyclerAdapter.getItemCount()
                && mRecyclerAdapter.getItemAtPosition(position).getAdProvider() == AdInterface.AdProvider.CLASSIFIED;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!isClassifiedAd(position)) {
            return;
        }
        if (actionMode != null) {
            toggleActivation(position);
        } else if (!handleAdViewHolderClickLocally(mRecyclerView.findViewHolderForAdapterPosition(position),
                (Ad) mRecyclerAdapter.getItemAtPosition(position))) {
            onClick(position);
        }
    }

    @Override
    public void onItemLongPressed(int position) {
        if (getActionMode() == BaseRecyclerViewAdapter.ActivationMode.MULTIPLE && isClassifiedAd(position)) {
            toggleActivation(position);
        }
    }

    private void toggleActivation(int position) {
        mRecyclerAdapter.toggleActivation(position);
        if (mRecyclerAdapter.getActivatedItemCount() == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
            }
        } else {
            actionMode.invalidate();
        }
    }

    /** The index, in the repository, of the ad at the list position. */
    protected int getAdjustedPosition(int position) {
        return mRecyclerAdapter.getClassifiedAdCountWithTopAdsAt(position) - 1;
    }

    /** What the ad page gets in "args" besides the ad's position. */
    protected Bundle getAdDetailsArgs() {
        return new Bundle();
    }

    /** Told of a tap on an ad, before its page opens. */
    protected void trackAdClick(Ad ad) {
    }

    /** Whether the list handles a tap on the ad's row itself; otherwise the ad's page opens. */
    protected boolean handleAdViewHolderClickLocally(RecyclerView.ViewHolder viewHolder, Ad ad) {
        return false;
    }

    /** Opens the ad page of the ad at the list position. */
    protected void onClick(int position) {
        trackAdClick((Ad) mRecyclerAdapter.getItemAtPosition(position));
        Bundle args = getAdDetailsArgs();
        args.putInt("position", getAdjustedPosition(position));
        Intent intent = new Intent(getActivity(), getAdDetailsActivity());
        intent.putExtra("args", args);
        startActivity(intent);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /** Ends the selection once an action is chosen. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        mRecyclerAdapter.clearActivations();
    }
}
