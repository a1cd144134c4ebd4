/*
 * Modal that offers to repost an ad with or without a bump-up feature. It reads the ad and the
 * feature from the "ad" and "bump_up" arguments, then wires the view's three buttons. Close just
 * fades out. "With" closes and starts a purchase of a repost order holding the bump-up. "Without"
 * closes and launches the repost with a nudge flag and the same feature. Back acts as close.
 */
package com.ebay.app.featurePurchase.activities;

import android.os.Bundle;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.adDetails.RepostAdLauncher;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.views.RepostWithBumpUpView;

public class RepostWithBumpUpActivity extends BaseActivity {
    private RepostWithBumpUpView repostView;
    private Ad ad;
    private PurchasableFeature bumpUpFeature;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ad = args.getParcelable("ad");
        bumpUpFeature = args.getParcelable("bump_up");

        setContentView(R.layout.repost_modal);
        rootView = findViewById(R.id.repost_bump_up_activity_view);
        repostView = findViewById(R.id.repost_with_bump_up);
        // The view is initialized before its listeners and feature are set.
        repostView.initialize();
        repostView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        repostView.setBumpUp(bumpUpFeature);
        repostView.setWithBumpUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not end the activity at once, so placeOrder still runs with this
                // activity as the flow's context.
                closeActivity();
                placeOrder();
            }
        });
        repostView.setWithoutBumpUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
                Bundle b = new Bundle();
                // The flag and the feature are passed so the repost flow can still offer the
                // bump-up.
                b.putBoolean("nudge_bump_up", true);
                b.putParcelable("bump_up", bumpUpFeature);
                new RepostAdLauncher(ad).launch(b);
            }
        });
    }

    /**
     * Builds an order for this ad at the MY_ADS selling point, adds the bump-up as its only
     * feature, and marks it a repost. It then hands the order to a new flow from AppConfig.
     */
    private void placeOrder() {
        // set up the feature order
        PurchasableItemOrder order = new PurchasableItemOrder(ad.getId(), FeatureConstants.SellingPoint.MY_ADS);
        order.addFeatureToOrder(ad.getId(), bumpUpFeature);
        order.setRepost(true);

        // use the handler to start purchase...
        BasePurchaseFlow purchaseFlow = AppConfig.getInstance().createFeaturePurchaseHandler(this);
        purchaseFlow.startPurchase(order);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    private void closeActivity() {
        finish();
        // Applied right after finish so the modal leaves with a fade instead of the default
        // transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
