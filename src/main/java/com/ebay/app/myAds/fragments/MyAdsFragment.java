/*
 * Shows the signed-in user's own ads in a multi-select list backed by the shared MyAdsRepository,
 * and turns action-mode menu choices and dialog button results into edit, activate, toggle and
 * delete calls on that repository, each preceded by analytics events. Dialogs opened by
 * confirmDeleteAds report back through onClick(tag, which, parameters), keyed by the tag they were
 * shown with. EventBus events arrive only between onResume and onPause, while the fragment is
 * registered. When the screen is opened from a deep link, the page-view report waits in a one-shot
 * subscription on adListProcessor until handleLoadingFinished(true) clears the deep-link flag and
 * pushes a value that releases it.
 */
package com.ebay.app.myAds.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.ebay.app.R;
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.AdListChangedEvent;
import com.ebay.app.common.events.MyAdListNudgeHolderEvent;
import com.ebay.app.common.fragments.AdListFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.fragments.ToolTipFragment;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.myAds.AdMenuHelper;
import com.ebay.app.myAds.activities.MyAdsAdDetailsActivity;
import com.ebay.app.myAds.deletion.DeleteAdRequest;
import com.ebay.app.myAds.fragments.dialogs.DeleteAdReasonDialog;
import com.ebay.app.myAds.list.ItemSwipeCallback;
import com.ebay.app.myAds.list.MyAdsListAdapter;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.myAds.tips.AdListEvent;
import com.ebay.app.postAd.activities.EditAdActivity;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.app.postAd.transmission.PostTransmissionEvent;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.logging.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment used to show My Ads list items
 */
public class MyAdsFragment extends AdListFragment implements View.OnClickListener {

    public static final String TAG = Logger.tagFor(MyAdsFragment.class);
    /**
     * Read from the activity intent's deep-link extra in onCreateView; while true, page-view
     * reports are deferred through adListProcessor instead of sent. Cleared by onNoAds and by a
     * successful load.
     */
    private boolean deepLinked = false;
    /**
     * Holds the deferred-report subscription; once assigned it is never set back to null, so
     * subscribeAdList subscribes at most once per fragment instance.
     */
    private Disposable adListSubscription;
    /**
     * A BehaviorProcessor replays its latest value to new subscribers; handleLoadingFinished
     * pushes an empty AdList into it only as a release signal, and that value itself is never
     * reported.
     */
    private BehaviorProcessor<AdList> adListProcessor = BehaviorProcessor.create();
    /**
     * Last nudge card event seen; null means P2PPaymentCardLoaded has not been sent since the last
     * pause or refresh.
     */
    private MyAdListNudgeHolderEvent p2pPaymentCard;

    @Override
    protected BaseAdListAdapter getAdRepoRecyclerViewAdapter(AdRepository adRepository,
                                                             AdListRecyclerViewAdapter.DisplayType grid,
                                                             BaseRecyclerViewAdapter.ActivationMode mode) {
        // The adapter comes from createAdapter, which ignores these arguments and reads the
        // repository, display type and action mode itself.
        return createAdapter(adRepository, grid, mode);
    }

    @Override
    protected ItemTouchHelper getItemTouchHelper(BaseAdListAdapter adAdapter) {
        // The cast relies on the adapter having been built by createAdapter.
        return createItemTouchHelper((MyAdsListAdapter) adAdapter);
    }

    @Override
    protected AdRepository getRepository() {
        return getMyAdsRepository();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ToolTipFragment.dismissTopTooltip(getFragmentManager());
        super.onSaveInstanceState(outState);
        // Stored under "adapter_state", the same key onCreateView reads to restore the adapter
        // after recreation.
        Bundle adapterState = ((MyAdsListAdapter)mRecyclerAdapter).saveState();
        outState.putBundle("adapter_state", adapterState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Activity currentActivity = getActivity();
        Intent intent = currentActivity != null ? currentActivity.getIntent() : null;
        // A missing activity or intent counts as not deep-linked.
        deepLinked = intent != null ? intent.getBooleanExtra("com.ebay.app.DeepLink", false) : false;

        // Restore the adapter state
        if (savedInstanceState != null) {
            Bundle adapterState = savedInstanceState.getBundle("adapter_state");
            ((MyAdsListAdapter)mRecyclerAdapter).restoreState(adapterState);
        }

        // Signed-out case: onNoAds also clears deepLinked, so the empty-list page view below is
        // sent at once rather than deferred.
        if (!UserManager.getInstance().isLoggedIn()) {
            onNoAds();

            // with no logged in user there is no ad list to report
            reportAdListPageViewToGoogleAnalytics(new AdList());
        } else {
            hideNoAds();
        }

        return mRootView;
    }

    @Override
    public void onClick(String tag, int which, Bundle parameters) {

        // Dialog results are routed by their tag; tags not listed here are ignored.
        switch (tag) {
            case "deleteReasonDialog":
                Ad ad = parameters.getParcelable("ad");

                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("DeleteAdCancel");
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // With delete reasons switched off, a null request is passed, so the
                    // repository gets no reason, comment or notify flag.
                    DeleteAdRequest request = null;
                    if (AppConfig.getInstance().isDeleteReasonEnabled()) {
                        request = new DeleteAdRequest(parameters);
                    }
                    getMyAdsRepository().deleteAdWithReason(ad, request);
                }
                break;
            case "confirmUserAdDelete":
                // The button is checked inside the loop, so each selected ad gets its own
                // analytics event, and on a positive answer each ad is deleted with a separate
                // repository call.
                List<Ad> ads = parameters.getParcelableArrayList("ads");

                if (ads != null) {
                    for (Ad currAd : ads) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            new AnalyticsTracker().setAd(currAd).setPageName("MyAdsMain").sendEvent("DeleteAdCancel");

                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            new AnalyticsTracker().setAd(currAd).setPageName("MyAdsMain").sendEvent("DeleteAdAttempt");
                            getMyAdsRepository().deleteAd(currAd);
                        }
                    }
                }
                break;

            case "errorDialog":
                // Only an error from loading the user's ads logs the user out and returns to the
                // home screen.
                if ("GetUserAdsRequest".equals(parameters.getString("requestClass"))) {
                    logoutAndGoToHome(makeDimensions());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        // Clearing the card lets the next nudge event after resuming send P2PPaymentCardLoaded
        // again.
        p2pPaymentCard = null;
    }

    @Override
    public void onResume() {
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, hence the check; onPause checks
        // likewise before unregistering.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Disposes the deferred page-view subscription so it cannot fire after the fragment is
        // destroyed.
        cancelAdListSubscription();
        super.onDestroy();
    }

    private void cancelAdListSubscription() {
        if (hasActiveSubscription()) adListSubscription.dispose();
    }

    /**
     * A subscription counts as active only while assigned and not yet disposed.
     */
    private boolean hasActiveSubscription() {
        return adListSubscription != null && !adListSubscription.isDisposed();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // As in onPause, a refresh re-arms the one-time card analytics event.
        p2pPaymentCard = null;
    }

    /*--------------------------------------------------------------*
     *  MyAds List
     *--------------------------------------------------------------*/

    /**
     * Gets the repository used for the My Ads list.
     *
     * @return the repo
     */
    protected MyAdsRepository getMyAdsRepository() {
        return MyAdsRepository.getInstance();
    }

    /**
     * Sets up the recycler view adapter
     */
    protected MyAdsListAdapter createAdapter(AdRepository adRepository,
                                             AdListRecyclerViewAdapter.DisplayType grid,
                                             BaseRecyclerViewAdapter.ActivationMode mode) {
        // The parameters are unused; the action mode comes from getActionMode, which is MULTIPLE
        // here.
        return new MyAdsListAdapter(this, getMyAdsRepository(), getDisplayType(), getActionMode(), getPurchaseRepository(), AppSettings.getInstance());
    }

    protected ItemTouchHelper createItemTouchHelper(MyAdsListAdapter adAdapter) {
        // Swipe gestures on list rows are handled by ItemSwipeCallback, which is given the
        // adapter.
        ItemSwipeCallback itemSwipeCallback = new ItemSwipeCallback(adAdapter);
        return new ItemTouchHelper(itemSwipeCallback);
    }

    protected FeatureRepository getPurchaseRepository() {
        return FeatureRepository.getInstance();
    }

    @Override
    public void onClick(View view) {
        // Only the no-ads image is handled; clicks on other views are ignored.
        if (view.getId() == R.id.noAdsImage) {
            openPostAd();
        }
    }

    /*--------------------------------------------------------------*
     *  User Interaction
     *--------------------------------------------------------------*/

    @Subscribe
    public void onEvent(PostTransmissionEvent event) {
        /* Refresh the user's ads after a successful post transmission. */
        if (event.isSuccess() && UserManager.getInstance().isLoggedIn()) {
            // No thread mode is given, so this runs on the posting thread; it uses the repository
            // singleton directly rather than getMyAdsRepository.
            MyAdsRepository.getInstance().forceRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdListEvent adListCompletionEvent) {
        // Starts waiting to report this list's page view; does nothing if a deferred-report
        // subscription was already assigned.
        subscribeAdList(adListCompletionEvent.getAdList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyAdListNudgeHolderEvent p2pPaymentCardEvent) {
        // only send the event once per page instance
        if(p2pPaymentCard == null) {
            Log.d(TAG, "Sending P2PPaymentCardLoaded event");
            new AnalyticsTracker().setPageName("MyAdsMain").sendEvent("P2PPaymentCardLoaded");
        }
        // Stored even when no event is sent, so later cards stay silent until onPause or onRefresh
        // clears the field.
        p2pPaymentCard = p2pPaymentCardEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdListChangedEvent event) {
        ((MyAdsListAdapter)mRecyclerAdapter).notifyDataSetChanged();
    }

    /*--------------------------------------------------------------*
     *  User Actions
     *--------------------------------------------------------------*/

    /**
     * Keeps the list visible with wrap-content height instead of showing a separate no-ads view.
     */
    @Override
    protected void onNoAds() {
        // Does not call super; together with shouldShowNoAdsView returning false, the list itself
        // stays on screen.
        mRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);

        // Clearing deepLinked here means a page view reported after an empty list is sent
        // immediately.
        resetDeepLink();
    }

    @Override
    protected void hideNoAds() {
        super.hideNoAds();

        // The null check lets this run when no recycler view is present.
        if(mRecyclerView != null) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Restores full height after onNoAds shrank the list to wrap its content.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    private void openPostAd() {
        gotoActivity(PostActivity.class);
    }

    /**
     * Activate the Ad specified.
     *
     * @param ad the ad to be activated
     */
    private void activateAd(Ad ad) {
        // Only payable ads start a purchase; null or non-payable ads do nothing and send no
        // analytics.
        if (ad != null && ad.isPayable()) {
            new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("ActivateAdBegin");
            new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("ActivateAdAttempt");
            // The order carries only the ad id and the My Ads selling point, and is handed to the
            // payment strategy.
            PurchasableItemOrder order = new PurchasableItemOrder(ad.getId(), FeatureConstants.SellingPoint.MY_ADS);
            getPaymentStrategy().startPurchase(order);
        }
    }

    /**
     * Go to the edit screen for the Ad specified.
     *
     * @param ad the ad to edit
     */
    private void editAd(Ad ad) {
        new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("EditAdBegin");
        // 24612 is the request code onActivityResult checks for this edit screen's result.
        startActivityForResult(EditAdActivity.createIntent(ad.getId()), 24612);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result is left to super alone.
        if(requestCode == 24612 && resultCode == 88581) {
            // Post ad page has finished and reported back that there was connectivity issues
            showNoNetworkSnackBar();
        }
    }


    /**
     * Toggle Whether or not the Ad is active
     *
     * @param ad the ad to toggle the activated state of
     */
    private void toggleAdActive(Ad ad) {
        // The event name is chosen from the state before toggling: an inactive ad sends
        // ActivateAdAttempt, an active one DeactivateAdAttempt.
        new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent(!ad.isActive() ? "ActivateAdAttempt" : "DeactivateAdAttempt");
        getMyAdsRepository().toggleAdStatus(ad);
    }

    /**
     * Confirm that the user means to delete the Ad
     *
     * @param adsToDelete the list of ads to delete
     */
    private void confirmDeleteAds(ArrayList<Ad> adsToDelete) {
        // DeleteAdBegin is sent for every selected ad before any dialog appears, even if the user
        // later cancels.
        for (Ad ad : adsToDelete) {
            new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("DeleteAdBegin");
        }

        Bundle args = new Bundle();
        // The reason dialog only takes one ad; e.g. two selected ads with delete reasons on still
        // get the plain confirmation with the multi-ad message.
        if (adsToDelete.size() == 1 && AppConfig.getInstance().isDeleteReasonEnabled()) {
            args.putParcelable("ad", adsToDelete.get(0));
            DeleteAdReasonDialog.newInstance(args, this).show(getActivity(), getFragmentManager(), "deleteReasonDialog");
        } else {
            // Stored under the "ads" key that onClick reads back for the confirmUserAdDelete tag.
            args.putParcelableArrayList("ads", adsToDelete);

            new ConfirmationDialog.DialogBuilder("confirmUserAdDelete")
                    .setTitle(getString(R.string.deleteAdTitle))
                    .setMessage(getString(adsToDelete.size() > 1 ? R.string.deleteAdMessageMulti : R.string.deleteAdMessage))
                    .setPositiveButton(getString(R.string.OK)).setPositiveTarget(getClass())
                    .setNegativeButton(getString(R.string.Cancel)).setNegativeTarget(getClass())
                    .setArguments(args)
                    .build().show(getActivity(), getFragmentManager());
        }
    }

    /*--------------------------------------------------------------*
     *  Overrides for specialized adapters
     *--------------------------------------------------------------*/

    @Override
    protected Class getAdDetailsActivity() {
        return MyAdsAdDetailsActivity.class;
    }

    @Override
    protected boolean supportsSavedSearch() {
        return false;
    }

    @Override
    protected BaseRecyclerViewAdapter.ActivationMode getActionMode() {
        // MULTIPLE enables the multi-selection that onPrepareActionMode and onActionItemClicked
        // work with.
        return BaseRecyclerViewAdapter.ActivationMode.MULTIPLE;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.my_ad_list_context_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int count = ((MyAdsListAdapter)mRecyclerAdapter).getActivatedItemCount();
        int[] activatedPositions = ((MyAdsListAdapter)mRecyclerAdapter).getActivatedItemPositions();

        if (count == 0) {
            // With nothing selected, false is returned and the menu is left as it is.
            return false;
        } else {
            Ad ad;

            // Look through the selected positions and check to see if any of the selected ads are uploading. Uploading
            // ads can't be edited or deleted, so hide all options
            if (containsUploadingAd(activatedPositions)) {
                // Edit and Delete are only hidden, while the three activation items are removed
                // from this menu outright.
                menu.findItem(R.id.EditAd).setVisible(false);
                menu.findItem(R.id.DeleteAd).setVisible(false);
                menu.removeItem(R.id.PayToActivateAd);
                menu.removeItem(R.id.ActivateAd);
                menu.removeItem(R.id.DeactivateAd);
            }
            // If more than one is selected, only deleting is allowed, so remove all other options
            else if (count > 1) {
                menu.findItem(R.id.EditAd).setVisible(false);
                menu.findItem(R.id.DeleteAd).setVisible(true);
                menu.removeItem(R.id.PayToActivateAd);
                menu.removeItem(R.id.ActivateAd);
                menu.removeItem(R.id.DeactivateAd);
            }
            // else only one is selected, so allow all applicable menu options.
            else {
                menu.findItem(R.id.DeleteAd).setVisible(true);
                ad = (Ad) ((MyAdsListAdapter)mRecyclerAdapter).getItemAtPosition(activatedPositions[0]);
                // Editing is offered only for active or delayed ads; AdMenuHelper then sets up the
                // remaining items for this one ad.
                menu.findItem(R.id.EditAd).setVisible(ad.isActive() || ad.isDelayed());
                AdMenuHelper.configureMenu(ad, menu);
            }

            // count is passed both as the plural quantity and as the format argument of the title.
            mode.setTitle(getResources().getQuantityString(R.plurals.AdSelectionCounter, count, count));

            return true;
        }
    }

    /**
     * Determines whether or not, at the given positions, the ad is currently uploading
     * @param activatedPositions the adapter positions to check
     * @return true if any ad at those positions is uploading
     */
    private boolean containsUploadingAd(int[] activatedPositions) {
        for (int index : activatedPositions) {
            // The method returns a count, so subtracting one gives the zero-based index into the
            // cached ads; e.g. a count of 3 maps to cached ad 2.
            int adIndex = ((MyAdsListAdapter)mRecyclerAdapter).getClassifiedAdCountWithTopAdsAt(index) - 1;
            Ad ad = getMyAdsRepository().getCachedAds().get(adIndex);
            // One uploading ad in the selection is enough to return true.
            if (ad.isUploading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onClick(final int position) {
        // Ignore clicks on an ad that is currently uploading
        int adIndex = ((MyAdsListAdapter)mRecyclerAdapter).getClassifiedAdCountWithTopAdsAt(position) - 1;
        Ad ad = getMyAdsRepository().getCachedAds().get(adIndex);
        // Same position-to-cache mapping as containsUploadingAd; only ads that are not uploading
        // reach the base click handling.
        if (!ad.isUploading()) {
            super.onClick(position);
        }
    }

    @Override
    protected boolean allowSwipeRefresh () {
        // Pull-to-refresh is allowed only for a signed-in user.
        return UserManager.getInstance().isLoggedIn();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // If there's no ad at the given position then super will handle the menu item
        int itemId = item.getItemId();
        int[] activatedPositions = ((MyAdsListAdapter)mRecyclerAdapter).getActivatedItemPositions();
        if (activatedPositions.length == 0) {
            return super.onActionItemClicked(mode, item);
        }

        // Currently the ad is only taken from the first position
        Ad ad = (Ad) ((MyAdsListAdapter)mRecyclerAdapter).getItemAtPosition(activatedPositions[0]);

        if (itemId == R.id.EditAd) {
            editAd(ad);
        } else if (itemId == R.id.ActivateAd || itemId == R.id.DeactivateAd) {
            toggleAdActive(ad);
        } else if (itemId == R.id.PayToActivateAd) {
            activateAd(ad);
        } else if (itemId == R.id.DeleteAd) {
            // Delete is the one action that uses every activated position, not just the first.
            ArrayList<Ad> ads = new ArrayList<>();
            for (int position : activatedPositions) {
                ad = (Ad) ((MyAdsListAdapter)mRecyclerAdapter).getItemAtPosition(position);
                ads.add(ad);
            }
            confirmDeleteAds(ads);
        }

        // Super runs after every branch, including the ones handled above.
        return super.onActionItemClicked(mode, item);
    }

    public void onApiErrorEvent(ApiErrorResult errorResult) {
        showApiError(errorResult);
    }

    public void showApiError(ApiErrorResult errorResult) {
        showErrorDialog(errorResult, null, null, null);
    }

    private void resetDeepLink() {
        deepLinked = false;
    }

    /**
     * On success the deep-link flag is cleared first, so the report released by onNext below is
     * sent rather than deferred again; a failed load leaves any pending report waiting.
     */
    protected void handleLoadingFinished(boolean successful) {
        if(successful) {
            resetDeepLink();

            if (hasActiveSubscription()) {
                // The empty AdList is only a trigger; reportLoadedAdList reports the list captured
                // at subscribe time, and the subscription is then disposed so a later value cannot
                // report twice.
                adListProcessor.onNext(new AdList());
                cancelAdListSubscription();
            }
        }
    }

    private void subscribeAdList(AdList oldAdList){
        // Returns if any subscription was ever assigned, disposed or not, so only the first list
        // passed in is captured.
        if(adListSubscription != null) return;

        adListSubscription = adListProcessor
                .subscribe(newAdList-> reportLoadedAdList(oldAdList, newAdList));
    }

    private void reportLoadedAdList(AdList oldAdList, AdList newAdList){
        // The newly emitted list is ignored; the list captured when subscribing is what gets
        // reported.
        AdList adList = oldAdList;
        reportAdListPageViewToGoogleAnalytics(adList);
    }

    @Override
    protected void reportAdListPageViewToGoogleAnalytics(AdList adList) {
        // Example: opened from a deep link, the first report subscribes and waits; after
        // handleLoadingFinished(true) the same list comes back here with deepLinked false and is
        // sent.
        if(!deepLinked) {
            // The page view carries the ads, the paging dimensions from makeDimensions and the
            // MyAdsMain page name.
            makeDimensions().setAds(adList.getAdList()).sendPageView(gaPageName());
            clearDeeplinkPath();
        } else {
            subscribeAdList(adList);
        }
    }

    @Override
    protected int getNoAdsView() {
        return R.layout.my_ads_no_ads;
    }

    @Override
    protected boolean shouldShowNoAdsView() {
        return false;
    }

    @Override
    protected AnalyticsTracker makeDimensions() {
        // Only paging values are filled: the current page, a fixed page size of 20 and the
        // repository's total ad count; the text dimensions are empty.
        return new AnalyticsTracker().setSearchDimensions("", "", "",
                getMyAdsRepository().getCurrentPage(),
                Integer.toString(20),
                Integer.toString(getMyAdsRepository().getTotalSize()),
                "", "");
    }

    @Override
    public String gaPageName() {
        // Same page name used by this fragment's analytics events.
        return "MyAdsMain";
    }
}
