package com.ebay.app.featurePurchase.flows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.networking.NetworkStatusCallback;
import com.ebay.app.featurePurchase.FeaturePurchaseEvents;
import com.ebay.app.featurePurchase.fragments.OrderOptionsFragment;
import com.ebay.app.featurePurchase.fragments.PaymentWebViewFragment;
import com.ebay.app.featurePurchase.fragments.PromoteReviewOrderFragment;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.myAds.repositories.MyAdsRepository;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for the purchase flows in the app.
 */
public abstract class BasePurchaseFlow {

    protected PurchasableItemOrder currentOrder;
    protected final BaseActivity2 activity;
    protected Context context;
    /**
     * A HashSet, so adding the same progress view twice registers it once and one remove drops it.
     */
    private Set<NetworkStatusCallback> progressViews = new HashSet<NetworkStatusCallback>();
    /**
     * Stays null until a subclass sets it, as in submitOrderWithCallback. showMessage and
     * clearMessage dereference it, so it must be set before either runs.
     */
    FeaturePurchaseEvents.PurchaseResultCallback callback;

    protected MyAdsRepository adRepository = MyAdsRepository.getInstance();

    /**
     * @param activity The activity loading this flow
     */
    public BasePurchaseFlow(BaseActivity2 activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Creates the flow from a context, which is also used as the activity when it is a BaseActivity2
     *
     * @param context The context loading this flow
     */
    public BasePurchaseFlow(Context context) {
        // When the context is not a BaseActivity2, activity stays null and showFragment does
        // nothing.
        this.context = context;
        //this.activity=null if is not a BaseActivity2 otherwise this.activity = context
        this.activity = this.context instanceof BaseActivity2 ? (BaseActivity2) this.context : null;
    }

    /**
     * Starts the purchase flow.
     *
     * @param order The order to fill out
     */
    public void startPurchase(PurchasableItemOrder order) {
        context.startActivity(createIntent(order));
    }

    /**
     * Creates an intent that can be used to start this flow
     *
     * @param order The order to purchase
     * @return Intent that will start this flow
     */
    public abstract Intent createIntent(PurchasableItemOrder order);

    /**
     * Adds a progress view to this flow
     *
     * @param networkStatusCallback The progress view to add
     */
    public void addProgressView(NetworkStatusCallback networkStatusCallback) {
        progressViews.add(networkStatusCallback);
    }

    /**
     * Removes a progress view from this flow
     *
     * @param networkStatusCallback The progress view to remove
     */
    public void removeProgressView(NetworkStatusCallback networkStatusCallback) {
        progressViews.remove(networkStatusCallback);
    }

    /**
     * Show a progress indicator
     */
    protected void showProgress() {
        for (NetworkStatusCallback networkStatusCallback : progressViews) {
            networkStatusCallback.showProgress();
        }
    }

    /**
     * Hide a progress indicator
     */
    void hideProgress() {
        for (NetworkStatusCallback networkStatusCallback : progressViews) {
            networkStatusCallback.hideProgress();
        }
    }

    /**
     * Show a message to the user
     *
     * @param message The message to be shown to the user
     */
    void showMessage(String message) {
        // An empty or null message clears the shown message instead of passing an empty string to
        // the callback.
        if (TextUtils.isEmpty(message)) {
            clearMessage();
        } else {
            callback.onPurchaseResult(message);
        }
    }

    /**
     * Clear the currently visible message
     */
    void clearMessage() {
        callback.onPurchaseResult(null);
    }

    /**
     * Create and populate a new order fragment
     *
     * @param arguments The arguments for the fragment
     * @return The fragment
     */
    public BaseFragment createFragment(Bundle arguments) {

        // arguments must be non-null. When it carries no "feature_order", an empty order is
        // created so the checks below never see null.
        currentOrder = arguments.getParcelable("feature_order");

        // If we still don't have a current order, create a new one.
        if (currentOrder == null) {
            currentOrder = new PurchasableItemOrder();
        }

        // Pick the fragment matching the flow and the order
        BaseFragment fragment;
        // The web view wins only in web-view flows that already have a payment URL. Otherwise a
        // non-empty order that is not a repost goes to review, and everything else, including an
        // empty order, goes to order options.
        if (isWebViewFlow() && arguments.containsKey("WebViewFragment.url")) {
            fragment = new PaymentWebViewFragment();
        } else if (!currentOrder.isEmpty() && !currentOrder.isRepost()) {
            fragment = new PromoteReviewOrderFragment();
        } else {
            fragment = new OrderOptionsFragment();
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    public boolean isWebViewFlow() {
        return false;
    }

    /**
     * Whether the options screen's button places the order itself ("Place order") rather than
     * leading on to checkout.
     */
    public boolean showsPlaceOrderButton() {
        return false;
    }

    public abstract void submitOrder(PurchasableItemOrder order, FeaturePurchaseEvents.PurchaseFlowCallback callback);

    public abstract void submitOrderWithCallback(PurchasableItemOrder order, FeaturePurchaseEvents.PurchaseResultCallback callback);

    public abstract void dispatchOrder(PurchasableItemOrder order);

    protected void assignTargetIds(PurchasableItemOrder order) {
        // A single order stamps one ad id on every item. A multi-order stamps each item with the
        // ad it was ordered for.
        if (order.isSingleOrder()) {
            // assign the same targetid to each purchasable item when making a single order
            String targetId = order.getSingleOrderAdId();
            for (PurchasableItem item : order.getSingleOrderItems()) {
                item.setTargetId(targetId);
            }
        } else {
            // assign different targetids for multiorders
            for (String adId : order.getOrderedAdIds()) {
                for (PurchasableItem purchasableItem : order.getOrderedItemsForAd(adId)) {
                    purchasableItem.setTargetId(adId);
                }
            }
        }
    }

    /**
     * currentOrder must already be set, by createFragment or a subclass. Orders meant to be placed
     * at once replace the activity's stack instead of being pushed onto it.
     */
    protected void showFragment(BaseFragment fragment) {
        if (activity != null) {
            if (currentOrder.shouldPlaceOrderAsap()) {
                activity.replaceStack(fragment);
            } else {
                activity.pushToStack(fragment);
            }
        }
    }

}
