/*
 * Drives the order-options screen, where the user picks listing types and purchasable features for
 * one ad and then checks out. On create and resume it takes the cached single-ad package, reloads
 * the ad when stale, and refreshUi shows either a listing-type presenter or the feature adapter.
 * Selections arrive through onFeaturesUpdated and onListingTypeSelected and are written into the
 * shared order. refreshOrderSummary then updates the bottom bar, menu and button state, and the
 * footer button finishes, opens My Ads, shows a payment dialog or prepares the order. The
 * listing-type presenter is rebuilt on each setup, started in onStart and stopped in onStop.
 */
package com.ebay.app.featurePurchase.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.AdDetailsLoader;
import com.ebay.app.common.analytics.AnalyticsParams;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.analytics.AnalyticsUtils;
import com.ebay.app.common.apptentive.ApptentiveWrapper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.adapters.FeaturePurchaseAdapter;
import com.ebay.app.featurePurchase.events.ListingTypeOrderEvent;
import com.ebay.app.featurePurchase.events.ListingTypeSelectedEvent;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.views.FeatureItemListener;
import com.ebay.app.featurePurchase.views.FeatureSelectionListener;
import com.ebay.app.featurePurchase.views.PurchasableFeatureListView;
import com.ebay.app.featurePurchase.views.PurchasableFeatureRenderer;
import com.ebay.app.featurePurchase.views.listingTypes.ListingTypeListPresenter;
import com.ebay.app.featurePurchase.views.listingTypes.ListingTypesPresenter;
import com.ebay.app.myAds.PaymentDialogHelper;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the three selection callbacks itself, so the presenter, the adapter and the
 * contextual renderer all report back into this fragment's order.
 */
public class OrderOptionsFragment extends PromoteFragment implements FeatureSelectionCallback, FeatureItemListener,
    FeatureSelectionListener {
    /**
     * Wall-clock milliseconds of the last ad reload, kept across recreation through the instance
     * state; 0 means never reloaded, so isRefreshStale treats it as stale.
     */
    private long lastRefreshTimestamp;

    /**
     * Null until setupListingTypes builds one, so every use is null-checked; it is replaced each
     * time listing types are set up.
     */
    private ListingTypesPresenter listingTypesPresenter;

    /**
     * Features cached per listing type name through setFeatures and getFeatures; a key never
     * stored yields null.
     */
    protected Map<String, List<PurchasableFeature>> featuresByKey = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring the timestamp keeps the 60-second staleness window from restarting after a
            // configuration change.
            lastRefreshTimestamp = savedInstanceState.getLong("lastRefreshTimestamp", 0);
        }

        // initialize package for single ad order
        if (hasSingleOrderPackage()) {
            // The package is taken from the repository cache by the order's single ad id, before
            // any view is built.
            this.itemPackage = getSingleOrderPackage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            // Both flags are read once here and captured by the click lambda, so later config
            // changes do not alter the routing of an existing view.
            boolean activateListing = AppConfig.getInstance().isActivateListingEnabled();
            boolean paymentDialogEnabled = AppConfig.getInstance().isPaymentDialogEnabled();

            // Label priority: activate-listing wins, then a strategy that shows a place-order
            // button, else check out.
            if (activateListing) {
                setButtonTextRes(R.string.ActivateListing);
            } else if (getPaymentStrategy().showsPlaceOrderButton()) {
                setButtonTextRes(R.string.PlaceOrder);
            } else {
                setButtonTextRes(R.string.CheckOut);
            }


            buttonBar.setOnClickListener(view -> onFooterClicked(activateListing, paymentDialogEnabled, view));
            // Starts disabled; updateFeatureCount enables it once the order is payable or the ad
            // needs payment.
            buttonBar.setEnabled(false);

            // The page view is sent only while the hosting activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                new AnalyticsTracker().setAd(ad).sendPageView("OrderOptions");
            }
        }

        return rootView;
    }

    private void onFooterClicked(boolean activateListing, boolean paymentDialogEnabled, View view) {
        // When payment is needed, the ad's status is flipped before routing: remotely through the
        // repository, or locally between PAUSED and ACTIVE.
        if (needsPayment()) {
            if (AppConfig.getInstance().isRemoteStatusToggleEnabled()) {
                MyAdsRepository.getInstance().toggleAdStatus(ad);
            } else {
                ad.setStatus(ad.isActive() ? Ad.AdStatus.PAUSED : Ad.AdStatus.ACTIVE);
            }
        }

        // A zero subtotal takes precedence over every other route, e.g. a free listing type with
        // no features goes to onDoneClicked even when activate-listing is on.
        if (this.order.getOrderSubTotal().equals(ContextUtils.getZeroPrice())) {
            onDoneClicked();
        } else if (activateListing) {
            openMyAds();
        } else if (paymentDialogEnabled) {
            showPaymentDialog();
        } else {
            placeOrder();
        }
    }

    @Override
    protected FeaturePurchaseAdapter createAdapter() {
        // Created lazily once and reused, so refreshUi adds the ad to the same adapter on every
        // refresh.
        if (this.adapter == null) {
            adapter = new FeaturePurchaseAdapter(this, order, getDisplayType(), getActivationMode(), true, isNewAd);
        }

        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's start and stop follow the fragment's visible lifetime; before listing
        // types are set up both are no-ops.
        startListingTypesPresenter();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopListingTypesPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the label each resume; updateFeatureCount may later replace it with the finish
        // label.
        checkOutLabelRes = R.string.CheckOut;

        // Three paths: reload when the ad is missing or stale, redisplay from the cached single-ad
        // package, or otherwise refresh the current ad.
        if (isRefreshNeeded()) {
            lastRefreshTimestamp = System.currentTimeMillis();
            reloadAd();
        } else if (hasSingleOrderPackage()) {
            this.itemPackage = getSingleOrderPackage();
            refreshUi();
        } else {
            refreshAd();
        }
        // Each resume clears the order's review flag, whichever path ran.
        order.setInReview(false);
    }

    @Override
    protected void onBottomBarVisibilityChanged(int bottomMargin) {
        ((FrameLayout.LayoutParams) promoteLayout.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
        promoteLayout.requestLayout();

        if (listingTypesPresenter != null) {
            listingTypesPresenter.onBottomBarVisibilityChanged(bottomMargin);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem skip = menu.findItem(R.id.skip);

        // Skip shows only when the menu item was inflated and canSkip allows it; for a non-payable
        // ad it is enabled only while the order is empty.
        if (ad != null && canSkip(skip)) {
            skip.setVisible(true);
            if (!ad.isPayable()) {
                skip.setEnabled(order.isEmpty());
            }
        }
    }

    /**
     * navigate to myAds Activity
     */
    private void openMyAds() {
        // Without an attached activity nothing happens; otherwise My Ads opens with the linked-out
        // flag and this screen finishes.
        if (getActivity() != null) {
            Intent myAdsIntent = new Intent();
            myAdsIntent.setClass(getActivity(), MyAdsActivity.class);
            myAdsIntent.putExtra("ParentActivity", MyAdsActivity.class.getName());
            myAdsIntent.putExtra("isLinkedOutToMyAds", true);
            startActivity(myAdsIntent);
            finish();
        }
    }

    private void showPaymentDialog() {
        // The activity is resolved from mContext and cast to FragmentActivity for the dialog
        // helper.
        PaymentDialogHelper.getInstance().showPaymentDialog((FragmentActivity) ContextUtils.getActivity(mContext), order);
    }

    private boolean canSkip(MenuItem skip) {
        // Skipping is allowed when listing types cannot be ordered, a free listing type is
        // available, or the default feature was already purchased.
        return skip != null && (!canOrderListingTypes() || isFreeListingTypeAvailable() || hasPurchasedFeature());
    }

    private boolean hasPurchasedFeature() {
        return ad.getPurchasedFeatures().contains(FeatureConstants.defaultFeatureName);
    }

    private boolean isFreeListingTypeAvailable() {
        // The first type named "FREE" decides through its availability; with no such type the
        // result is false.
        for (PurchasableListingType listingType : itemPackage.getListingTypes()) {
            if ("FREE".equals(listingType.getName())) {
                return listingType.isAvailable();
            }
        }
        return false;
    }

    private boolean canOrderListingTypes() {
        // Listing types are offered only with a package that has them, an ad needing activation
        // payment or being edited or new, and no paid listing type already on the ad.
        return itemPackage != null &&
            itemPackage.hasListingTypes() &&
            (needsActivationPayment() || isEditedOrNewAd()) &&
            !ad.hasPaidListingType();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The skip menu is inflated only for edited or new ads whose order holds no fee.
        if (isEditedOrNewAd() && order.getFee() == null) {
            inflater.inflate(R.menu.action_bar_skip, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.skip) {
            // Skip is handled here, yet the item still reaches the base class and its result is
            // returned.
            onSkipClicked();
        }
        return super.onOptionsItemSelected(item);
    }


    private void onSkipClicked() {
        // Skip acts only for edited or new ads with a zero subtotal; otherwise the tap does
        // nothing.
        if (isEditedOrNewAd() && order.getOrderSubTotal().equals(ContextUtils.getZeroPrice())){
            startCheckout();
        }
    }

    private void onDoneClicked() {
        // The isAdded guard keeps getActivity non-null for the back press below.
        if(isAdded()) {
            if (isEditedOrNewAd() && order.getOrderSubTotal().equals(ContextUtils.getZeroPrice())) {
                startCheckout();
            } else {
                // Marking the My Ads cache stale makes the previous screen load fresh ad data
                // after going back.
                MyAdsRepository.getInstance().markCacheStale();
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    protected int getButtonTextRes() {
        // Reads the flag live, unlike the value captured in onCreateView.
        return AppConfig.getInstance().isActivateListingEnabled() ? R.string.ActivateListing : checkOutLabelRes;
    }

    @Override
    protected void refreshUi() {
        // The subtotal is copied into total first, so the base refresh sees the current amount.
        updateSubTotal();
        super.refreshUi();

        // Listing types replace the promote layout entirely; otherwise the ad is shown through the
        // feature adapter.
        if (canOrderListingTypes()) {
            this.promoteLayout.setVisibility(View.GONE);
            setupListingTypes();
            updateContextualVisibility();
        } else {
            promoteLayout.setVisibility(View.VISIBLE);
            createAdapter().add(ad);
        }
    }

    private void updateContextualVisibility() {
        View contextualHolder = rootView.findViewById(R.id.contextual_holder);

        // The contextual holder hides when the order has no contextual features and renders them
        // otherwise.
        if (order.getContextualFeatures().isEmpty()) {
            contextualHolder.setVisibility(View.GONE);
        } else {
            contextualHolder.setVisibility(View.VISIBLE);
            renderContextualFeatures();
        }
    }

    private void renderContextualFeatures() {
        PurchasableFeatureListView contextualHolderFeatureViews = (PurchasableFeatureListView) rootView.findViewById(R.id.contextual_holder_features_container);
        // This fragment is passed as the owner and as both listener arguments, so contextual
        // feature changes return through the same callbacks.
        new PurchasableFeatureRenderer(this).renderContextualFeatures(
                contextualHolderFeatureViews,
                ad,
                itemPackage.getFeatures(),
                true,
                this,
                this,
                order);
    }

    private void updateSubTotal() {
        // A null order or subtotal leaves the previous total in place.
        if (this.order != null && this.order.getOrderSubTotal() != null) {
            total = this.order.getOrderSubTotal();
        }
    }

    private void setupListingTypes() {
        // Ordered features are cleared but listing types kept, so a chosen listing type survives
        // rebuilding the presenter.
        order.resetOrderedFeaturesButNotListingTypes();

        // Existing ads with nothing chosen yet get their currently active listing type
        // preselected.
        if (!order.isNewAd() && order.getOrderedListingTypeForAd(ad.getId()) == null) {
            preselectListingType();
        }

        // The old presenter is stopped before being replaced so it does not keep running
        // unreferenced.
        stopListingTypesPresenter();

        PurchasableListingType selectedListingType = order.getOrderedListingTypeForAd(ad.getId());

        listingTypesPresenter = new ListingTypesPresenter(rootView, new ListingTypeListPresenter(this));
        listingTypesPresenter.bind(ad, itemPackage.getListingTypes(), selectedListingType, true, getFeatureSelectionListener());

        // The sticky event is removed before posting, so subscribers only see the latest ad and
        // listing type.
        if(AppConfig.getInstance().isShowAutoRenewInPromote() && AppConfig.getInstance().isAutoRenewEnabled()) {
            EventBus.getDefault().removeStickyEvent(ListingTypeOrderEvent.class);
            EventBus.getDefault().postSticky(new ListingTypeOrderEvent(ad, selectedListingType));
        }

        // The new presenter starts immediately, since onStart may already have run.
        startListingTypesPresenter();
    }

    private void preselectListingType() {
        if (ad.getActiveListingType() != null) {
            for (PurchasableListingType type : itemPackage.getListingTypes()) {
                // Each available type whose name equals the ad's active listing type is added to
                // the order.
                if (type.isAvailable() && ad.getActiveListingType().equals(type.getName())) {
                    order.addListingTypeToOrder(ad.getId(), type);
                }
            }
        }
    }

    // ====================================================================================
    // Single Ad Order

    private boolean hasSingleOrderPackage() {
        // Both single-order lookups key the repository by the order's single ad id.
        return getFeatureRepository().hasPackageForAd(order.getSingleOrderAdId());
    }

    private PurchasableItemPackage getSingleOrderPackage() {
        return getFeatureRepository().getCachedPackage(order.getSingleOrderAdId());
    }

    // ====================================================================================

    protected void startListingTypesPresenter() {
        if (listingTypesPresenter != null) {
            listingTypesPresenter.start();
        }
    }

    protected void stopListingTypesPresenter() {
        if (listingTypesPresenter != null) {
            listingTypesPresenter.stop();
        }
    }

    // ====================================================================================
    // Fragment Lifecycle Methods
    // ====================================================================================

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Pairs with the restore in onCreate under the same key.
        savedInstanceState.putLong("lastRefreshTimestamp", lastRefreshTimestamp);
    }

    @Override
    public void onClick(String tag, int which, Bundle args) {
        switch (tag) {
            case "errorDialog":
                // For the error dialog, a bump-up just closes, anything else goes to My Ads; every
                // other tag but the network failure dialog closes.
                if (isBumpUp()) {
                    // Bump-ups just close; other purchases redirect to My Ads.
                    finish();
                } else {
                    redirectToMyAds();
                }
                break;
            case "networkFailureDialog":
                // The base hands the network failure dialog's OK to onNetworkFailureDialogClick.
                super.onClick(tag, which, args);
                break;
            default:
                finish();
                break;
        }
    }

    // ====================================================================================
    // Ad Data
    // ====================================================================================

    private boolean hasPayableOrder() {
        // An order counts as payable when non-empty and not a single-ad order still lacking a
        // required listing type.
        return !order.isEmpty() && !isSingleAdWithoutListingType();
    }

    /**
     * Returns true when listing types can be ordered, no free listing type is available and the
     * single ad order contains no ordered listing type.
     */
    private boolean isSingleAdWithoutListingType() {
        // Used by both shouldShowBottomBar and hasPayableOrder to hold checkout until a listing
        // type is chosen.
        return canOrderListingTypes() && !isFreeListingTypeAvailable() && order.isSingleAdOrderAndContainsNoOrderedListingTypes();
    }

    private void reloadAd() {
        // The timestamp is set here too, so reloads from any caller reset the staleness window.
        lastRefreshTimestamp = System.currentTimeMillis();
        AdDetailsLoader loader = new AdDetailsLoader();
        // Logged-in users load the ad as its owner; others load it by id.
        if (UserManager.getInstance().isLoggedIn()) {
            showProgress();
            loader.loadOwnAd(ad, adDetailsCallback);
        } else {
            showProgress();
            loader.loadAd(ad.getId(), adDetailsCallback);
        }
    }

    private AdDetailsLoader.AdDetailsCallback adDetailsCallback = new AdDetailsLoader.AdDetailsCallback() {
        @Override
        public void onAdLoaded(Ad loaded) {
            // The loaded ad replaces the field even when the fragment is detached; only UI work is
            // skipped.
            ad = loaded;
            hideProgress();
            if (isAdded()) {
                // Ineligible ads get the not-promotable dialog instead of a refresh.
                if (isAdEligible()) {
                    refreshAd();
                } else {
                    showNotPromotableDialog();
                }
            }
        }

        @Override
        public void onError(ApiErrorResult errors) {
            hideProgress();
            if (isAdded()) {
                onNetworkErrorResponse(errors);
            }
        }
    };

    @Override
    public void onFeaturesUpdated(String singleAdOrderId, List<PurchasableFeature> features) {
        // The order is created on demand when a feature update arrives first.
        if (order == null) {
            order = new PurchasableItemOrder();
        }

        // ensure that the fee is always in the list
        PurchasableFeature fee = order.getFee();
        // The fee is prepended at index 0 when missing, mutating the caller's list, so that list
        // must be modifiable.
        if (fee != null && !features.contains(fee)) {
            features.add(0, fee);
        }

        // The features replace the ad's ordered features, then the bottom bar, menu and button
        // state update.
        order.addFeatureListToOrder(ad.getId(), features);
        refreshOrderSummary();
    }

    @Override
    public void onListingTypeSelected(String singleAdOrderId, PurchasableListingType listingType) {
        // With both auto-renew flags on, the selection is also broadcast and the presenter redrawn
        // before the summary refreshes.
        order.addListingTypeToOrder(ad.getId(), listingType);

        if(AppConfig.getInstance().isAutoRenewEnabled() && AppConfig.getInstance().isShowAutoRenewInPromote()) {
            EventBus.getDefault().post(new ListingTypeSelectedEvent(listingType, singleAdOrderId));
            if (listingTypesPresenter != null) {
                listingTypesPresenter.refresh();
            }
        }
        refreshOrderSummary();
    }

    // ====================================================================================
    // Feature Order Summary
    // ====================================================================================

    private void refreshOrderSummary() {
        // Updating the bar, menu and feature count together keeps the label, skip state and button
        // enablement consistent with the order.
        updateBottomBar(order.getOrderSubTotal(), getButtonTextRes());
        invalidateOptionsMenu();
        updateFeatureCount();
    }

    @Override
    protected String getCurrencyCode() {
        return ad.getCurrencyCode();
    }

    @Override
    protected void updateFeatureCount() {
        // Posting to the button's queue defers the update until after pending layout work on the
        // main thread.
        buttonBar.post(new Runnable() {
            @Override
            public void run() {
                // A zero subtotal switches the label to finish, matching the onDoneClicked route
                // in onFooterClicked.
                if (OrderOptionsFragment.this.order.getOrderSubTotal().equals(ContextUtils.getZeroPrice())) {
                    setButtonTextRes(R.string.PromoteListingTypeFinish);
                }

                // The button is enabled for a payable order or an ad that needs payment, e.g. an
                // empty order on a payable ad.
                buttonBar.setEnabled(hasPayableOrder() || needsPayment());
            }
        });
    }

    @Override
    protected boolean shouldShowBottomBar(BigDecimal total) {
        // The bottom bar is suppressed while a single-ad order still needs a listing type.
        return super.shouldShowBottomBar(total) && !isSingleAdWithoutListingType();
    }

    @Override
    protected void updateSelectedFeatures() {
        // no-op
    }

    @Override
    protected void showFeatures() {
        // no-op
    }

    protected FeatureSelectionListener getFeatureSelectionListener() {
        return this;
    }

    protected void placeOrder() {

        // Preparation is handed to the feature service with the current payment strategy, then the
        // start of the purchase is tracked.
        getFeatureService().prepareOrder(this.order, getPaymentStrategy());

        trackBeginFeatures();
    }

    @Override
    protected void updateFooter() {
        // no-op
    }

    public void cancelCheckout() {
        trackCheckoutCancelled();
        onCheckoutCancelled();
    }

    @Override
    protected String getTitle() {
        return "OrderOptions";
    }

    private void trackBeginFeatures() {
        // The page name is the previous recent page view, and bump-ups add a push parameter.
        new AnalyticsTracker().setAd(ad).setPageName(AnalyticsUtils.INSTANCE.getRecentPageView(1))
                .setCustomParams(this.isBumpUp() ? "push=BumpUp;" : "")
                .sendEvent("FeatureAdBegin");
    }

    public void trackCheckoutCancelled() {
        // Cancellation is tracked only once a package exists, sending the ad's ordered items.
        if (itemPackage != null) {
            new AnalyticsTracker().setAd(ad).setPageName(getTitle()).setCustomParams(AnalyticsParams.purchasableItemsParam(order.getOrderedItemsForAd(ad.getId()))).sendEvent("FeatureAdCancel");
            ApptentiveWrapper.getInstance().engage(getActivity(), "Feature_Ad_Cancel");
        }
    }

    private boolean isAdEligible() {
        // Inactive, non-payable ads qualify only when promoting any ad is enabled.
        return ad.isActive() || ad.isPayable() || AppConfig.getInstance().isPromoteAnyAdEnabled();
    }

    private boolean isRefreshNeeded() {
        // && binds tighter than ||: a missing ad always reloads, otherwise only a stale refresh on
        // a non-new ad, e.g. 90 s after the last reload.
        return ad == null || isRefreshStale() && !order.isNewAd();
    }

    private boolean isRefreshStale() {
        // The absolute difference makes a clock set more than 60 s backwards also count as stale.
        return Math.abs(System.currentTimeMillis() - lastRefreshTimestamp) > 60000;
    }

    @Override
    public List<PurchasableFeature> getFeatures(String listingTypeOfAd) {
        return featuresByKey.get(listingTypeOfAd);
    }

    @Override
    public void setFeatures(String listingTypeOfAd, List<PurchasableFeature> features) {
        featuresByKey.put(listingTypeOfAd, features);
    }
}
