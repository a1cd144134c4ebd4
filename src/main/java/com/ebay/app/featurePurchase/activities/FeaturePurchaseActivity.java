/*
 * Runs the standard purchase screen for an order passed as the "feature_order" argument. If the
 * order asks to be placed at once, onCreate dispatches it to the presenter before the base setup
 * runs. The first fragment comes from the presenter, built from the activity's own arguments. A
 * finished order shows a non-cancelable confirmation dialog and marks the My Ads cache stale.
 * Going back pops one fragment or closes the screen.
 */
package com.ebay.app.featurePurchase.activities;

import android.os.Bundle;

import com.ebay.app.R;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.featurePurchase.fragments.PromoteReviewOrderFragment;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.core.logging.Logger;

public class FeaturePurchaseActivity extends FeaturePurchaseBaseActivity {
    public static final String TAG = Logger.tagFor(FeaturePurchaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        purchaseOrder = getArguments().getParcelable("feature_order");
        // This stays false when the argument is missing, so a null order is neither dispatched nor
        // flagged as resumed.
        boolean shouldPlaceAsapOrder = false;
        if (purchaseOrder != null) {
            shouldPlaceAsapOrder = purchaseOrder.shouldPlaceOrderAsap();
        }

        setFirstPass(shouldPlaceAsapOrder);

        if (shouldPlaceAsapOrder) {
            // place the ASAP order
            presenter.dispatchOrder(purchaseOrder);
        }

        // The base onCreate reads the same argument again and then picks the analytics page key.
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment getInitialFragment() {
        Bundle args = getArguments();
        return getPresenter().createFragment(args);
    }

    @Override
    public void showOrderComplete() {
        ConfirmationDialog orderCompletedDialog = new ConfirmationDialog.DialogBuilder("orderComplete")
                .setTitle(getString(R.string.OrderConfirmation))
                .setPositiveButton(getString(R.string.MyAds))
                .setTargetClass(PromoteReviewOrderFragment.class)
                .setLayout(R.layout.promote_order_complete_view)
                .build();
        // Not cancelable, so the user can only leave it through its button.
        orderCompletedDialog.setCancelable(false);
        orderCompletedDialog.show(this, getSupportFragmentManager());
        // The order has just changed the user's ads, so the cached copies are marked stale and not
        // treated as current.
        MyAdsRepository.getInstance().markCacheStale();
    }

    @Override
    public void navigateBack() {
        // Fragments pushed by proceedToCheckout are popped one at a time; only the first screen
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popStack();
        } else {
            finish();
        }
    }
}
