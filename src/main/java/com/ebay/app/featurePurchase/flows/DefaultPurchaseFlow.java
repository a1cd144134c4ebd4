/*
 * Runs feature purchases that end in a payment web page. startPurchase hands a non-empty order
 * straight to FeaturePurchaseEvents and opens an activity, through createIntent, for an empty one.
 * submitOrderWithCallback marks the order as in review, sets PayPal Express Checkout as the
 * payment method, stores the result callback in the base class and posts the order to the API. A
 * successful reply puts its redirect URL and order id into arguments for PaymentWebViewFragment,
 * and a failed one hands its error text to the stored callback. The base class's currentOrder is
 * shared state, and showFragment reads it to choose between replacing and pushing the stack.
 */
package com.ebay.app.featurePurchase.flows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.FeaturePurchaseEvents;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.RawOrderRequestBuilder;
import com.ebay.app.featurePurchase.activities.FeaturePurchaseActivity;
import com.ebay.app.featurePurchase.activities.PostFlowFeaturePurchaseActivity;
import com.ebay.app.featurePurchase.fragments.PaymentWebViewFragment;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderRequestBody;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderResponse;

public class DefaultPurchaseFlow extends BasePurchaseFlow {

    private static final String TAG = DefaultPurchaseFlow.class.getSimpleName();

    public DefaultPurchaseFlow(BaseActivity2 parentActivity) {
        super(parentActivity);
    }

    public DefaultPurchaseFlow(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent(PurchasableItemOrder order) {
        currentOrder = order;
        Bundle orderArgument = new Bundle();
        Intent paywallIntent = new Intent();

        // The order is parcelled under "feature_order", the key createFragment reads back when the
        // activity builds its first fragment.
        orderArgument.putParcelable("feature_order", currentOrder);
        paywallIntent.putExtra("args", orderArgument);

        // Orders for a new or edited ad open PostFlowFeaturePurchaseActivity, and all other orders
        // open FeaturePurchaseActivity.
        if(currentOrder.isEditedAd() || currentOrder.isNewAd()) {
            paywallIntent.setClass(AppContext.getInstance(), PostFlowFeaturePurchaseActivity.class);
        } else {
            paywallIntent.setClass(AppContext.getInstance(), FeaturePurchaseActivity.class);
        }

        return paywallIntent;
    }

    @Override
    public void startPurchase(final PurchasableItemOrder order) {
        currentOrder = order;
        // An order that already holds items skips the option screens and is processed at once. An
        // empty order opens the activity so that the user can pick features.
        if (!currentOrder.isEmpty()) {
            dispatchOrder(currentOrder);
        } else {
            // Kick off the activity
            super.startPurchase(order);
        }
    }

    @Override
    public void dispatchOrder(PurchasableItemOrder order) {
        FeaturePurchaseEvents.getInstance().processOrder(order, this);
    }

    @Override
    public void submitOrder(PurchasableItemOrder order, FeaturePurchaseEvents.PurchaseFlowCallback callback) {

    }

    @Override
    public void submitOrderWithCallback(final PurchasableItemOrder order, FeaturePurchaseEvents.PurchaseResultCallback callback) {
        currentOrder = order;
        // The callback must be stored before the request is sent, because onFail reaches it
        // through showMessage and clearMessage.
        currentOrder.setInReview(true);
        currentOrder.setPaymentMethod(PaymentMethodRepository.getInstance().getPayPalExpressCheckout());
        this.callback = callback;
        placeOrderRequest(order);
    }

    @Override
    public boolean isWebViewFlow() {
        // Returning true makes createFragment choose PaymentWebViewFragment when its arguments
        // hold "WebViewFragment.url", as the bundle built in handleResponse does.
        return true;
    }

    private void placeOrderRequest(final PurchasableItemOrder order) {
        RawOrderRequestBuilder builder = new RawOrderRequestBuilder();
        // Target ids are set on the items before the request body is built from them, so each item
        // carries its ad id in the request.
        assignTargetIds(order);
        RawFeatureOrderRequestBody request = builder.buildOrderRequest(order, true);

        // Each callback below calls hideProgress, so the indicator shown here is cleared on both
        // success and failure.
        showProgress();
        ApiProxy.getInstance().placeFeatureOrder(request).enqueue(new ApiCallback<RawFeatureOrderResponse>() {
            @Override
            public void onSuccess(RawFeatureOrderResponse response) {
                // The answer arrives on a background thread; the screens change on the main one.
                new Handler(Looper.getMainLooper()).post(() -> handleResponse(response));
            }

            // Runs on the main thread, because onSuccess posts it there.
            public void handleResponse(RawFeatureOrderResponse response) {
                hideProgress();
                Bundle collectInfoBundle = new Bundle();
                collectInfoBundle.putParcelable("feature_order", order);

                Log.d(TAG, "Starting webView with URL: " + response.payment.redirectUrl);
                collectInfoBundle.putString("WebViewFragment.url", response.payment.redirectUrl);
                collectInfoBundle.putString("orderId", response.id);

                // Inside a promote activity the payment page joins the current fragment stack
                // through showFragment. Otherwise a new FeaturePurchaseActivity receives the same
                // bundle under "args".
                if (isInPromoteActivity()) {
                    BaseFragment webViewFragment = new PaymentWebViewFragment();
                    webViewFragment.setArguments(collectInfoBundle);

                    showFragment(webViewFragment);
                } else {
                    Intent paymentIntent = new Intent();
                    paymentIntent.putExtra("args", collectInfoBundle);
                    paymentIntent.setClass(AppContext.getInstance(), FeaturePurchaseActivity.class);
                    context.startActivity(paymentIntent);
                }
            }

            @Override
            public void onFail(ApiErrorResult error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgress();
                    showMessage(error.getMessage());
                });
            }
        });
    }

    private boolean isInPromoteActivity() {
        // activity is null when the flow was built from a Context that is not a BaseActivity2, and
        // then the payment page opens in a new activity.
        return activity != null && activity.isPromoteActivity();
    }

}
