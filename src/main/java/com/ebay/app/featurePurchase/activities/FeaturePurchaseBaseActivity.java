/*
 * Shared base for purchase screens. The constructor obtains the purchase flow from AppConfig, and
 * onCreate reads the order and works out which page the user came from. That page key goes into
 * checkout and success events and survives recreation through saved state. Back and Up may
 * redirect new or edited ads to the post-complete screen instead of simply leaving. Subclasses
 * supply navigateBack and showOrderComplete, and proceedToCheckout pushes the next fragment the
 * flow builds.
 */
package com.ebay.app.featurePurchase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseFragmentActivity;
import com.ebay.app.common.analytics.AnalyticsParams;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.analytics.AnalyticsUtils;
import com.ebay.app.common.apptentive.ApptentiveWrapper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.events.PurchaseEvent;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.activities.PostCompleteActivity;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;

public abstract class FeaturePurchaseBaseActivity extends BaseFragmentActivity {
    /**
     * Read from the "feature_order" argument in onCreate; may be null when the argument is absent.
     */
    protected PurchasableItemOrder purchaseOrder;
    /**
     * Created in the constructor, so subclasses can use it in onCreate before the base onCreate
     * runs.
     */
    protected BasePurchaseFlow presenter;
    /**
     * Origin page for analytics, passed to setOrderParams in every feature event.
     */
    private String pageKey;
    private boolean mFirstPass;

    public FeaturePurchaseBaseActivity() {
        presenter = AppConfig.getInstance().createFeaturePurchaseHandler(this);
    }

    @Override
    public boolean isPromoteActivity() {
        return true;
    }

    public BasePurchaseFlow getPresenter() {
        return presenter;
    }

    protected void setFirstPass(boolean resumeAutoOrder) {
        // The first pass is true only when no ASAP order is being resumed.
        mFirstPass = !resumeAutoOrder;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Promote);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        purchaseOrder = getArguments().getParcelable("feature_order");

        // Priority: saved state, then "PostAdSuccess" for a new ad, then the most recent page
        // view, so recreation keeps the key chosen at first launch.
        if (savedInstanceState != null) {
            pageKey = savedInstanceState.getString("fromPageKey");
        } else if (purchaseOrder != null && purchaseOrder.isNewAd()) {
            pageKey = "PostAdSuccess";
        } else {
            pageKey = AnalyticsUtils.INSTANCE.getRecentPageView();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromPageKey", pageKey);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar Up button behaves exactly like back, including the post-complete redirect.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For a new or edited ad whose order is not in review,
        // go to post ad complete instead
        if (purchaseOrder != null && (purchaseOrder.isNewAd() || purchaseOrder.isEditedAd()) && !purchaseOrder.isInReview()) {
            openPostComplete(purchaseOrder);
        } else {
            super.onBackPressed();
            // Posted sticky after leaving, so a subscriber that registers later still receives the
            // latest PurchaseEvent.
            EventBus.getDefault().postSticky(new PurchaseEvent());
        }
    }

    public void trackAdFail(PurchasableItemOrder order, String error) {
        // A single-ad order labels the event with that ad's ordered items and the error, joined by
        // ";". Other orders carry only the error.
        if (order.isSingleOrder()) {
            new AnalyticsTracker()
                    .setAd(MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()))
                    .addCommonParams()
                    .appendLabel(AnalyticsParams.purchasableItemsParam(order.getOrderedItemsForAd(order.getSingleOrderAdId())))
                    .appendLabel(";" + AnalyticsParams.errorParam(error))
                    .sendEvent("FeatureAdFail");
        } else {
            new AnalyticsTracker()
                    .addCommonParams()
                    .appendLabel(AnalyticsParams.errorParam(error))
                    .sendEvent("FeatureAdFail");
        }

        // Reported on both branches, after the analytics event.
        ApptentiveWrapper.getInstance().engage(this, "Feature_Ad_Fail");
    }

    public void trackAdSuccess(PurchasableItemOrder order, PaymentMethod method, String postedCategoryId) {
        // A null payment method is tracked as an empty string.
        String paymentMethod = method != null ? method.getType() : "";

        trackFeatureEvent(order, "FeatureAdSuccess", "purchase", paymentMethod, postedCategoryId);
    }

    public void trackPromoCodeFail(String code, String error) {
        // For example, code "A1" with error "expired" gives the label "Code=A1;Error=expired".
        new AnalyticsTracker()
                .setLabel("Code=" + code)
                .appendLabel(";Error=" + error)
                .sendEvent("PromoCodeFail");
    }

    public void trackCheckout(PurchasableItemOrder order, PaymentMethod method) {
        String paymentMethod = method != null ? method.getType() : "";

        // Passing no category means the custom dimension is never set for checkout events.
        trackFeatureEvent(order, "FeatureAdAttempt", "checkout", paymentMethod, null);
    }

    /**
     * Common builder for checkout and success events. It adds the order parameters with pageKey,
     * the payment type and action name, plus the single-order ad id.
     */
    public void trackFeatureEvent(PurchasableItemOrder order, String event, String actionName, String paymentMethod, String postedCategoryId) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();

        // When the category is available on success, add it as custom dimension 86
        if (!TextUtils.isEmpty(postedCategoryId) && event.equals("FeatureAdSuccess")) {
            analyticsTracker.setCustomDimension(Integer.valueOf(86), postedCategoryId);
        }

        analyticsTracker
                .addCommonParams()
                .setOrderParams(order, pageKey, paymentMethod, actionName)
                .setAdId(order.getSingleOrderAdId())
                .sendEvent(event);
    }

    public void openPostComplete(PurchasableItemOrder order) {
        Bundle b = new Bundle();
        Ad ad = MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId());
        // Defaults cover a logged-out user with a non-payable or missing ad: not user managed and
        // always treated as new. A logged-in user is user managed and takes newness from the
        // order. A logged-out user with a payable ad takes newness from the order too.
        boolean isUserManagedAd = false;
        boolean isNewAd = true;
        if (UserManager.getInstance().isLoggedIn()) {
            isUserManagedAd = true;
            isNewAd = order.isNewAd();
        } else if (ad != null && ad.isPayable()) {
            isNewAd = order.isNewAd();
        }

        // The next screen receives its pass count, the ad, which may be null, and both flags in
        // one "args" bundle.
        b.putInt("passCount", 1);
        b.putParcelable("ad", ad);
        b.putBoolean("isNewAd", isNewAd);
        b.putBoolean("isUserManagedAd", isUserManagedAd);

        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), PostCompleteActivity.class);
        // Names My Ads as the parent screen of the post-complete activity.
        intent.putExtra("ParentActivity", MyAdsActivity.class.getName());
        intent.putExtra("args", b);
        startActivity(intent);
        // Finishing here keeps back from the post-complete screen from returning to the purchase
        // flow.
        finish();
    }

    /**
     * Shows the next step for the order: its review, as the purchase flow picks it.
     */
    public void proceedToCheckout(PurchasableItemOrder order) {
        Bundle args = new Bundle();
        // Uses the same "feature_order" key that onCreate and the subclass read.
        args.putParcelable("feature_order", order);
        pushToStack(presenter.createFragment(args));
    }

    public void trackEvent(String eventName, String buttonName) {
        new AnalyticsTracker()
                .setLabel(buttonName)
                .sendEvent(eventName);
    }

    public abstract void navigateBack();

    public abstract void showOrderComplete();

    @Override
    public boolean atTopLevelScreen() {
        return false;
    }
}
