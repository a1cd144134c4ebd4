/*
 * Runs a payment confirmation flow through one shared instance. showPaymentDialog stores the
 * activity weakly along with the order, subscribes to the event bus and shows a confirmation
 * dialog. The next EulaEvent unsubscribes it and, on RESULT_OK, dispatchPayment does one of two
 * things: it places the feature order through ApiProxy and opens the returned invoice's payment
 * URL, or it opens the configured payment website when no order was given. The later event reads
 * the state from showPaymentDialog, so a second call before the event replaces both the activity
 * and the order.
 */
package com.ebay.app.myAds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.EulaEvent;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.featurePurchase.RawOrderRequestBuilder;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderRequestBody;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderResponse;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Shows a payment confirmation dialog; after an OK EulaEvent it submits the dialog's feature order
 * and opens the order's invoice page, or opens the payment website when there is no order.
 */
public class PaymentDialogHelper {
    /**
     * Held weakly so the shared instance does not keep a finished activity alive; get() may then
     * return null, and submitOrder and openWebsite both skip a null activity.
     */
    private WeakReference<FragmentActivity> fragmentRef;
    /** The order the confirmed payment is for; without one the payment website opens. */
    private PurchasableItemOrder order;
    public static PaymentDialogHelper instance ;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards, so all
     * callers share the dialog state.
     */
    public static PaymentDialogHelper getInstance() {
        if (instance == null) {
            instance = new PaymentDialogHelper();
        }
        return instance;
    }

    public void showPaymentDialog(final FragmentActivity fragmentActivity, PurchasableItemOrder order) {
        fragmentRef = new WeakReference<>(fragmentActivity);
        this.order = order;
        ConfirmationDialog dialog = new ConfirmationDialog.DialogBuilder("linkToWebDialog")
                .setTitle(fragmentActivity.getString(R.string.MakePayment))
                .setMessage(fragmentActivity.getString(R.string.MakePaymentMessage))
                .setPositiveButton(fragmentActivity.getResources().getString(R.string.Continue))
                .setNegativeButton(fragmentActivity.getResources().getString(R.string.Cancel))
                .build();
        // Subscribed before the dialog is shown so that a EulaEvent posted after it appears
        // reaches onEvent.
        EventBus.getDefault().register(this);
        dialog.show(fragmentActivity, fragmentActivity.getSupportFragmentManager());
    }

    public void openWebsite(Activity activity) {
        if (activity != null) {
            Intent i;
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppConfig.getInstance().getPaymentWebsiteUrl()));
            activity.startActivity(i);
        }
    }

    public void submitOrder(final Activity activity, PurchasableItemOrder order) {
        if (activity != null) {
            RawFeatureOrderRequestBody orderRequest = new RawOrderRequestBuilder()
                    .buildOrderRequest(order, false);
            ApiProxy.getInstance().placeFeatureOrder(orderRequest).enqueue(new ApiCallback<RawFeatureOrderResponse>() {
                @Override
                public void onSuccess(RawFeatureOrderResponse rawFeatureOrderResponse) {
                    handleResponse(rawFeatureOrderResponse);
                }

                @Override
                public void onFail(ApiErrorResult error) {
                    // Failure is shown as a long red snackbar on the activity's window; no retry
                    // is attempted.
                    Snackbar snackBar = ToastUtils.makeSnackbar(activity.getWindow().getDecorView(), R.string.NetworkFailureTitle, Snackbar.LENGTH_LONG);
                    snackBar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.errorRed));
                    snackBar.show();
                }

                public void handleResponse(RawFeatureOrderResponse response) {
                    // Without an invoice nothing happens; otherwise the payment URL carries the
                    // invoice id and secure token as orderId and token, plus source=android.
                    if (response != null && response.invoice != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(AppConfig.getInstance().getFeatureOrderPaymentUrl()).buildUpon()
                                .appendQueryParameter("orderId", response.invoice.id)
                                .appendQueryParameter("token", response.invoice.secureToken)
                                .appendQueryParameter("source", "android")
                                .build());
                        activity.startActivity(i);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEvent(EulaEvent event) {
        // Unsubscribes on any result code, so each shown dialog handles at most one event, and
        // cancelling ends the subscription without paying.
        EventBus.getDefault().unregister(this);
        if (event.getResultCode() == Activity.RESULT_OK) {
            dispatchPayment();
        }
    }
    private void dispatchPayment() {
        // A present order means an in-app feature purchase; a null order falls back to the
        // external payment website.
        if (order != null) {
            submitOrder(fragmentRef.get(), order);
        } else {
            openWebsite(fragmentRef.get());
        }
    }
}
