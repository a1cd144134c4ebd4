/*
 * Base for the screens where a user picks paid features for an ad, pays for them and sees the
 * result. The fragment asks the feature repository for the ad's purchasable package. When the
 * package arrives it may add a listing fee to the order, then redraws the feature list and a
 * bottom bar showing the price. Submitting either places the order directly or first reposts an
 * expired ad and places the order once the repost event arrives. Payment results arrive as events
 * and are filtered by order UUID. Listeners are registered in onResume and removed in onPause, so
 * repository and progress callbacks only reach a resumed fragment.
 */
package com.ebay.app.featurePurchase.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.AdRepost;
import com.ebay.app.common.adDetails.events.AdBundleEvent;
import com.ebay.app.common.adDetails.events.AdResponseEvent;
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.NetworkStatusCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.PurchasableItemFormatter;
import com.ebay.app.featurePurchase.activities.ActivatePayableAdActivity;
import com.ebay.app.featurePurchase.activities.BumpUpActivity;
import com.ebay.app.featurePurchase.adapters.FeaturePurchaseAdapter;
import com.ebay.app.featurePurchase.activities.FeaturePurchaseBaseActivity;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.events.PaymentResultEvent;
import com.ebay.app.featurePurchase.FeaturePurchaseEvents;
import com.ebay.app.featurePurchase.models.CreditCardPaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.featurePurchase.repositories.FeatureRepositoryListener;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.config.PostAdConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment of the promote flow.
 * Shows the ad's purchasable features and handles checkout and payment results.
 */
public abstract class PromoteFragment extends BaseFragment implements BaseRecyclerViewAdapter.ItemClickListener, BaseDialogFragment.DialogCallback,
        NetworkStatusCallback, FeaturePurchaseEvents.PurchaseEventListener, FeatureRepositoryListener {

    /**
     * Stays null until onPackageLoaded accepts a package for this fragment's ad; hasListingTypes
     * treats null as having no listing types.
     */
    protected PurchasableItemPackage itemPackage = null;
    /**
     * After onCreate this is never null, because an empty order replaces it when neither arguments
     * nor saved state supply one. Most methods dereference it without a check.
     */
    protected PurchasableItemOrder order;
    /**
     * Taken from the argument order only; needsActivationPayment reads it to exclude new ads.
     */
    protected boolean isNewAd;
    protected View rootView;
    protected NestedScrollView scrollView;
    protected View promoteLayout;
    protected RecyclerView recyclerView;
    protected FeaturePurchaseAdapter adapter;
    protected FrameLayout buttonBar;
    protected TextView buttonBarActionText;
    private String formattedPrice;
    /**
     * Set only when the argument order names a single ad. The package, error and loading
     * callbacks, and needsPayment, call methods on it without a null check.
     */
    protected Ad ad;
    /**
     * Starts at zero and is replaced by refreshOrderTotal; shouldShowBottomBar and the price text
     * both read it.
     */
    protected BigDecimal total = ContextUtils.getZeroPrice();
    protected abstract FeaturePurchaseAdapter createAdapter();
    /**
     * Returned by getButtonTextRes, which refreshUi passes on as the resource used for the
     * price-text prefix.
     */
    protected int checkOutLabelRes = R.string.CheckOut;

    /**
     * Receives the bottom bar height when the show animation ends, or 0 when the hide animation
     * starts.
     */
    protected abstract void onBottomBarVisibilityChanged(int visible);

    // To be implemented by subclasses to define the Promote feature.
    protected abstract void showFeatures();

    /**
     * Called by refreshUi after the bottom bar has been updated.
     */
    protected abstract void updateSelectedFeatures();

    /**
     * Supplies the currency code that buildPriceText uses to format the total.
     */
    protected abstract String getCurrencyCode();

    protected abstract void updateFeatureCount();

    protected abstract void updateFooter();

    protected abstract String getTitle();

    /**
     * Both payment-method fields are written to the saved-state bundle and restored in onCreate,
     * so they survive recreation. The list is cast to ArrayList when it is saved.
     */
    protected List<PaymentMethod> availablePaymentMethods = null;
    /**
     * Read by saveCardIfRequested and passed to the checkout and success tracking calls.
     */
    protected PaymentMethod chosenPaymentMethod = null;

    @Override
    public void onItemClick(View view, int position) {
        // Unimplemented.
    }

    @Override
    public void onItemLongPressed(int position) {
        // Unimplemented.
    }

    @Override
    public void onOrderItemLoaded(String adId, Object purchasableItem) {
        // The repository hands over an untyped item; anything other than a PurchasableItemPackage
        // throws ClassCastException here.
        onPackageLoaded(adId, (PurchasableItemPackage) purchasableItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, so ad and isNewAd always come from the order the screen was
        // opened with. If the ad is not in the My Ads cache, a bare Ad holding only its id stands
        // in so that id comparisons still work.
        Bundle arguments = getArguments();
        if (arguments != null) {
            order = arguments.getParcelable("feature_order");
            if (order != null && order.getSingleOrderAdId() != null) {
                isNewAd = order.isNewAd();
                ad = MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId());
                if (ad == null) {
                    ad = new Ad(order.getSingleOrderAdId());
                }
            }
        }

        // Saved state runs after the arguments and overrides the order, so the user's changes to
        // the order survive recreation.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("feature_order");
            availablePaymentMethods = savedInstanceState.getParcelableArrayList("mAvailablePaymentMethods");
            chosenPaymentMethod = savedInstanceState.getParcelable("mChosenPaymentMethod");
        }

        if (order == null) {
            order = new PurchasableItemOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.promote_layout, container, false);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.promote_scroll_view);

        promoteLayout = rootView.findViewById(R.id.promote_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.promote_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The recycler's adapter comes from the subclass through createAdapter.
        recyclerView.setAdapter(createAdapter());

        buttonBar = (FrameLayout) rootView.findViewById(R.id.promoteButtonBar);
        buttonBarActionText = (TextView) rootView.findViewById(R.id.promoteButtonBarActionText);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("feature_order", order);
        outState.putParcelableArrayList("mAvailablePaymentMethods", (ArrayList<? extends Parcelable>) availablePaymentMethods);
        outState.putParcelable("mChosenPaymentMethod", chosenPaymentMethod);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each removal here mirrors an add in onResume; the fragment itself is the listener passed
        // to all four services.
        getFeatureManager().removeProgressListener(this);
        getPaymentStrategy().removeProgressView(this);
        getFeatureRepository().removeListener(this);
        getFeatureService().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getFeatureManager().addProgressListener(this);
        getPaymentStrategy().addProgressView(this);
        getFeatureRepository().addListener(this);
        getFeatureService().registerListener(this);
    }

    /**
     * The progress bar is hidden before the error handler runs, and the handler receives an empty
     * bundle.
     */
    public void onNetworkErrorResponse(ApiErrorResult errorResult) {
        hideProgressBar();
        handleNetworkError(errorResult, new Bundle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FeaturePurchaseBaseActivity because getFeatureActivity and
        // startCheckout cast getActivity() to that type.
        if (!(context instanceof FeaturePurchaseBaseActivity)) {
            throw new RuntimeException("The PromoteFragment may only be attached to a PromoteActivity");
        }
    }

    @Override
    public void triggerAnalyticsPageViewOrEvent(Bundle data) {
        // do nothing
    }

    @Override
    public void onNetworkFailureDialogClick(Bundle data) {
        hideProgressBar();
        redirectToMyAds();
    }

    /////
    // UI helper methods
    /////

    protected void showBottomBar() {
        // Slides the bar back to translation 0 over 250 ms. The bar height is passed to the
        // listener, so subclasses learn the bar is visible only once it is fully in place.
        buttonBar.animate()
                .translationY(0)
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(createAnimatorListener(getResources().getDimensionPixelSize(R.dimen.promote_bottom_bar_height))).start();
    }

    protected void hideBottomBar() {
        // Slides the bar down by its own height. Passing 0 makes the callback fire as the
        // animation starts.
        buttonBar.animate()
                .translationY(getResources().getDimensionPixelSize(R.dimen.promote_bottom_bar_height))
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(createAnimatorListener(0)).start();
    }

    /**
     * The value's sign chooses the timing. With 0 the callback fires in onAnimationStart, and with
     * a positive height it fires in onAnimationEnd. A negative value never fires the callback.
     */
    private Animator.AnimatorListener createAnimatorListener(final int visible) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible == 0) {
                    onBottomBarVisibilityChanged(visible);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible > 0) {
                    onBottomBarVisibilityChanged(visible);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // not used
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // not used
            }
        };
    }

    protected void refreshAd() {
        if (ad != null) {
            // Results arrive through onLoadingStarted, onOrderItemLoaded or onAdError, and only
            // while the fragment is resumed.
            getFeatureRepository().loadFeatures(ad);
        }
    }

    protected boolean isEditedOrNewAd() {
        return order.isEditedAd() || order.isNewAd();
    }

    protected void setButtonText(final String btnText) {
        buttonBarActionText.setText(btnText);
    }

    protected void setButtonTextRes(final int id) {
        buttonBarActionText.setText(id);
    }

    protected void showPrice(final BigDecimal price, final int labelId) {
        setPriceText(price, getString(labelId));
    }

    protected int getButtonTextRes() {
        return checkOutLabelRes;
    }

    /**
     * Builds the button bar price text based on the number of ordered features and listing
     * types and sets it on the button bar.
     */
    private void setPriceText(BigDecimal price, String prefix) {
        // A null prefix leaves the existing button text unchanged.
        if (prefix == null) {
            return;
        }

        int itemsSize = countOrderedItems();

        setButtonText(buildPriceText(price, prefix, itemsSize));
    }

    private int countOrderedItems() {

        // Counts every single-order feature plus one for a chosen listing type. For example, two
        // features and one listing type give 3.
        int size = 0;
        if (order.getSingleOrderFeatures() != null) {
            size += order.getSingleOrderFeatures().size();
        }
        if (order.getSingleOrderListingType() != null) {
            size++;
        }
        return size;
    }

    private String buildPriceText(BigDecimal price, String prefix, int itemsSize) {
        StringBuilder totalPriceSb = new StringBuilder(prefix);

        // For example, with prefix "Pay" and 3 items the text becomes "Pay(3): " followed by the
        // price. With 0 or 1 items it becomes "Pay: " followed by the price.
        if (itemsSize > 1) {
            totalPriceSb.append("(").append(itemsSize).append("): ");
        } else {
            totalPriceSb.append(": ");
        }
        PurchasableItemFormatter itemFormatter = new PurchasableItemFormatter(getActivity());

        // Cached as a side effect so getFormattedPrice can return the last price shown.
        formattedPrice = itemFormatter.formatPrice(price, getCurrencyCode());

        return totalPriceSb.append(formattedPrice).toString();

    }

    protected String getFormattedPrice() {
        // Returns null until a price has been shown at least once.
        return formattedPrice;
    }

    protected void startCheckout() {
        ((FeaturePurchaseBaseActivity) getActivity()).proceedToCheckout(order);
    }

    protected void refreshUi() {
        // Features are redrawn first when configured, then the bottom bar is updated from total,
        // then the subclass hooks run.
        initFeaturesIfConfigured();
        updateBottomBar(total, getButtonTextRes());
        updateSelectedFeatures();
        updateFeatureCount();
        updateFooter();
    }

    private void initFeaturesIfConfigured() {
        if (PostAdConfig.getInstance().isFeatureSelectionEnabled()) {
            showFeatures();
        }
    }

    // Helper methods.
    protected FeatureRepository getFeatureRepository() {
        return FeatureRepository.getInstance();
    }

    protected PaymentMethodRepository getFeatureManager() {
        return PaymentMethodRepository.getInstance();
    }

    protected FeaturePurchaseEvents getFeatureService() {
        return FeaturePurchaseEvents.getInstance();
    }

    @Override
    protected BasePurchaseFlow getPaymentStrategy() {
        return getFeatureActivity().getPresenter();
    }

    protected void updateBottomBar(BigDecimal total, int actionString) {
        // For example, a zero total, an empty order and an ad that needs no payment hide the bar.
        // A non-empty order shows it with the price even when the total is zero.
        if (shouldShowBottomBar(total)) {
            showPrice(total, actionString);
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    protected boolean shouldShowBottomBar(BigDecimal total) {
        return isPositive(total) || !order.isEmpty() || needsPayment();
    }

    /**
     * An ad needs to be paid when it is payable, the order has no fee yet, and either
     * there are no listing types or the free listing type is available.
     */
    protected boolean needsPayment() {
        // For example, a payable ad with no fee and a package whose FREE listing type is available
        // needs payment. If that FREE type is unavailable, it does not. With no package loaded
        // yet, only the payable and fee checks decide.
        return (ad.isPayable() && order.getFee() == null) &&
                (!hasListingTypes() || hasFreeListingType());
    }

    private boolean hasFreeListingType() {
        if (hasListingTypes()) {
            // Names are matched exactly against "FREE", and the first match decides the result.
            for (PurchasableListingType listingType : itemPackage.getListingTypes()) {
                if ("FREE".equals(listingType.getName())) {
                    return listingType.isAvailable();
                }
            }
            return false;
        }
        return true;
    }

    private boolean hasListingTypes() {
        return itemPackage != null && itemPackage.hasListingTypes();
    }

    protected boolean isPositive(BigDecimal total) {
        // compareTo ignores scale, so 0.00 counts as not positive.
        return total.compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public void showProgress() {
        // A normal progress bar is not shown while the blocking one is already up.
        if (!isBlockingProgressBarVisible()) {
            showProgressBar();
        }
    }

    @Override
    public void hideProgress() {
        hideProgressBar();
    }

    /**
     * This runs on the main thread. Only results for this
     * fragment's order UUID are handled, and statuses other than 1 and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentResultEvent paymentResultEvent) {
        // Events for other orders are ignored; the event's UUID is dereferenced, so it must be
        // non-null.
        if (paymentResultEvent.getOrderUuid().equals(order.getUUID())) {
            // status 1: payment succeeded, 2: payment failed
            if (paymentResultEvent.getStatus() == 1) {
                onPaymentSuccess(paymentResultEvent.getSuccessMessage());
            } else if (paymentResultEvent.getStatus() == 2) {
                onPaymentError(paymentResultEvent.getErrorMessage());
            }
        }
    }

    /////
    // Checkout and payment handling methods
    /////

    public void onPaymentSuccess(String successMessage) {
        // Cached features for the ordered ads are invalidated first so that a later load fetches
        // fresh data. Purchased state and tracking follow. The sticky event is removed before the
        // completion screen, so it is not delivered again.
        removeOrderedAds();
        updatePurchasedAds();
        completeOrder(successMessage);
        EventBus.getDefault().removeStickyEvent(PaymentResultEvent.class);
        finishPurchase();
    }

    public void onPaymentError(String errorMessage) {
        hideBlockingProgressBar();
        updateOrderError(errorMessage);
        // A null or empty message opens the generic network-failure dialog. Otherwise the message
        // is shown in a dialog tagged "paymentError".
        if (TextUtils.isEmpty(errorMessage)) {
            startNetworkFailureDialog();
        } else {
            showErrorDialog(null, "paymentError", errorMessage, null);
        }
        // Removing the sticky result lets a retry start without the old failure being redelivered.
        EventBus.getDefault().removeStickyEvent(PaymentResultEvent.class);
    }

    private void updateOrderError(String errorMessage) {
        getFeatureActivity().trackAdFail(order, errorMessage);
    }

    @Override
    public void onCapiError(ApiErrorResult errorResult) {
        onNetworkErrorResponse(errorResult);
    }

    protected void redirectToMyAds() {
        gotoLoginActivity(MyAdsActivity.class);
        finish();
    }

    protected boolean needsActivationPayment() {
        boolean isActivating = false;
        // The activity is checked only when the fragment is added, since getActivity() can be null
        // otherwise.
        if (isAdded()) {
            isActivating = getActivity() instanceof ActivatePayableAdActivity;
        }
        FeatureMatcher featureMatcher = new FeatureMatcher();
        PurchasableFeature fee = order.getFee();
        return isActivating || (fee != null && featureMatcher.isActivationFee(fee)) && !isNewAd;
    }

    public void onCheckoutCancelled() {
        EventBus.getDefault().removeStickyEvent(PaymentResultEvent.class);
        getFeatureActivity().navigateBack();
    }

    public void finishPurchase() {
        getFeatureActivity().showOrderComplete();
    }

    protected FeaturePurchaseBaseActivity getFeatureActivity() {
        return (FeaturePurchaseBaseActivity) getActivity();
    }

    protected void saveCardIfRequested() {
        // Only credit-card methods flagged for saving notify the repository; a null chosen method
        // fails instanceof and does nothing.
        if (chosenPaymentMethod instanceof CreditCardPaymentMethod) {
            CreditCardPaymentMethod card = (CreditCardPaymentMethod) chosenPaymentMethod;
            if (card != null && card.getSaveCard()) {
                PaymentMethodRepository.getInstance().onCardSaved();
            }
        }
    }

    protected void completeOrder(String successMessage) {
        // Success is tracked both through the activity and as an "OrderSuccess" page view.
        getFeatureActivity().trackAdSuccess(order, chosenPaymentMethod, successMessage);
        trackPageEvent("OrderSuccess", successMessage);
    }

    protected void trackPageEvent(final String pageEvent, final String successMessage) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();

        // The success message is attached as a custom dimension only for the "OrderSuccess" page.
        if (!TextUtils.isEmpty(pageEvent) && pageEvent.equals("OrderSuccess")) {
            analyticsTracker.setCustomDimension(86, successMessage);
        }
        if (order.isSingleOrder()) {
            // Single orders attach their ad from the My Ads cache to the page view.
            analyticsTracker.setAd(MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId())).sendPageView(pageEvent);
        } else {
            analyticsTracker.sendPageView(pageEvent);
        }
    }

    protected void updatePurchasedAds() {
        Set<String> orderedAdIds = order.getOrderedAdIds();
        // Ads missing from the My Ads cache are skipped. Each found ad gains the names of its
        // ordered features and is written back to the cache.
        for (String orderdAdId : orderedAdIds) {
            Ad ad = MyAdsRepository.getInstance().getAd(orderdAdId);
            if (ad == null) {
                continue;
            }
            Set<String> purchasedFeatures = ad.getPurchasedFeatures();

            for (PurchasableFeature feature : order.getOrderedFeaturesForAd(ad.getId())) {
                purchasedFeatures.add(feature.getName());

                // Mark the ad as active if the listing fee is paid.
                if (feature.isListingFee()) {
                    // A paid listing fee also turns the cached ad ACTIVE.
                    ad.setStatus(Ad.AdStatus.ACTIVE);
                }
            }
            MyAdsRepository.getInstance().updateAdInCache(ad);
        }
    }

    protected void submitOrder() {
        // The blocking progress bar goes up before either path. In the repost path, ordering is
        // deferred until the AdBundleEvent or AdResponseEvent arrives.
        showBlockingProgressBar();
        saveCardIfRequested();
        if (isRepostOfExpiredAd()) {
            Ad ad = MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId());
            new AdRepost(ad).repost();
        } else {
            placeOrder();
        }
    }

    private boolean isRepostOfExpiredAd() {
        // True only for a repost order with a single ad that is in the My Ads cache with status
        // EXPIRED.
        return order.isRepost() && order.isSingleOrder() &&
                MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()) != null &&
                MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()).getStatus() == Ad.AdStatus.EXPIRED;
    }

    private void placeOrder() {
        // The order goes out with the activity's presenter as the payment strategy, and checkout
        // is tracked after it.
        getFeatureService().placeOrder(order, getPaymentStrategy());
        getFeatureActivity().trackCheckout(order, chosenPaymentMethod);
    }

    @Subscribe
    public void onEvent(AdBundleEvent adBundleEvent) {
        final Ad updateAd = adBundleEvent.getAd();

        // The order is re-keyed from the old ad id to the reposted ad's id before ad is replaced,
        // because ad.getId() must still return the old id here.
        order.updateAd(ad.getId(), updateAd.getId());
        ad = updateAd;
        MyAdsRepository.getInstance().updateAdInCache(ad);

        // With the new id in place, the deferred order from submitOrder is now placed.
        placeOrder();
    }

    @Subscribe
    public void onEvent(AdResponseEvent adResponseEvent) {
        // A failed repost goes through the same payment-error path, using the response message.
        hideBlockingProgressBar();
        onPaymentError(adResponseEvent.getResponse().getMessage());
    }

    protected void showNoFeaturesDialog() {
        // The dialog tag and the runtime subclass as target class identify this dialog for the
        // dialog callback.
        ConfirmationDialog.DialogBuilder builder = new ConfirmationDialog.DialogBuilder("noAvailableFeatures");
        builder.setTitle(getString(R.string.Error))
                .setMessage(getString(R.string.NoPromotionsAvailable))
                .setPositiveButton(getString(R.string.OK))
                .setTargetClass(getClass())
                .build().show(getActivity(), getFragmentManager());
    }

    protected void showNotPromotableDialog() {
        ConfirmationDialog.DialogBuilder builder = new ConfirmationDialog.DialogBuilder(
                "notPromotableDialog");
        builder.setTitle(getString(R.string.Attention))
                .setMessage(getString(R.string.NotPromotable))
                .setPositiveButton(getString(R.string.OK))
                .setTargetClass(getClass()).build()
                .show(getActivity(), getFragmentManager());
    }

    /**
     * Removes all ordered ads from the feature repository.
     */
    private void removeOrderedAds() {
        // Every ad in the order is invalidated, including ads other than the one shown.
        for (String adId : order.getOrderedAdIds()) {
            getFeatureRepository().invalidateAd(adId);
        }
    }

    public void onPackageLoaded(String adId, PurchasableItemPackage packageInfo) {
        // Packages for other ads are ignored.
        if (ad.getId().equals(adId)) {
            hideProgressBar();
            itemPackage = packageInfo;
            // A payable ad with no fee and no listing type gets the listing fee from the package
            // added to its order, and the total is recomputed.
            if (ad.isPayable() && order.getFee() == null &&
                    order.getOrderedListingTypeForAd(ad.getId()) == null) {
                // Add appropriate listingFee to order
                FeatureMatcher featureMatcher = new FeatureMatcher();
                PurchasableFeature listingFee = featureMatcher.findListingFee(packageInfo.getFeatures());
                if (listingFee != null) {
                    order.addFeatureToOrder(ad.getId(), listingFee);
                    refreshOrderTotal();
                }
            }
            // An empty package sends new or edited ads straight to checkout. Any other ad shows
            // the no-features dialog instead.
            if (itemPackage.isEmpty()) {
                if (isEditedOrNewAd()) {
                    startCheckout();
                } else {
                    showNoFeaturesDialog();
                }
            } else {
                refreshUi();
            }
        }
    }

    @Override
    public void onAdError(String adId, ApiErrorResult error) {
        // Errors for other ads are ignored.
        if (ad.getId().equals(adId)) {
            hideProgressBar();
            onNetworkErrorResponse(error);
        }
    }

    @Override
    public void onLoadingStarted(String adId) {
        // Only loads for this fragment's ad show the progress bar.
        if (ad.getId().equals(adId)) {
            showProgressBar();
        }
    }

    protected boolean isBumpUp() {
        return getActivity() instanceof BumpUpActivity;
    }

    protected void refreshOrderTotal() {
        // The order is handed to an adapter from createAdapter, and total is then taken from the
        // order's own total.
        createAdapter().setOrder(order);
        total = order.getOrderTotal();
    }

    protected BaseRecyclerViewAdapter.ActivationMode getActivationMode() {
        // Default with no activation mode; subclasses may override.
        return BaseRecyclerViewAdapter.ActivationMode.NONE;
    }

    protected AdListRecyclerViewAdapter.DisplayType getDisplayType() {
        // Default display type is the ad-list card.
        return AdListRecyclerViewAdapter.DisplayType.AD_LIST_CARD;
    }

}
