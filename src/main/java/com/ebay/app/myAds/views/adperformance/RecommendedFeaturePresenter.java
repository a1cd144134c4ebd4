/*
 * Decides whether to offer a paid feature for an ad and, if it does, fills the recommended-feature
 * view with a title, image, description and purchase button. bindAd stores the ad. For active ads
 * whose feature level is not 3, it registers a repository listener and asks FeatureRepository to
 * load features. The listener's callbacks then show the selected feature or hide the view. Each
 * callback compares its request id with the bound ad's id, ignoring case, so a response for a
 * previously bound ad does not change the display.
 */
package com.ebay.app.myAds.views.adperformance;

import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.cache.RepositoryListener;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.myAds.AdPromotionLevel;
import com.ebay.app.myAds.views.AdPerformanceRecommendedFeature;
import com.ebay.core.logging.StringUtils;

public class RecommendedFeaturePresenter {
    private AdPerformanceRecommendedFeature recommendedFeatureView;
    private AdPromotionLevel adStatus;
    private FeatureMatcher purchasableFeatureHelper;
    /**
     * The currently bound ad. The listener callbacks read it, and so does the purchase click
     * listener at click time, so rebinding changes which ad a pending click orders.
     */
    private Ad ad;
    private AppConfig appConfig;
    private FeatureRepository featureRepository;

    /**
     * One listener instance is reused across binds and is told apart from other responses only by
     * the request id it receives.
     */
    private RepositoryListener.EmptyRepositoryListener<PurchasableItemPackage> featureLoadListener = new RepositoryListener.EmptyRepositoryListener<PurchasableItemPackage>() {
        @Override
        public void onSuccess(String requestId, PurchasableItemPackage purchasableItemPackage) {
            unregisterIfMatches(requestId);
            showRecommendedFeature(requestId);
        }

        @Override
        public void onError(String requestId, ApiErrorResult apiErrorResult) {
            unregisterIfMatches(requestId);
            hideIfMatches(requestId);
        }

        // Removes the listener once a response for the bound ad arrives, or whenever no ad is
        // bound. A response for another ad leaves it registered, so the bound ad's own response
        // still gets through.
        private void unregisterIfMatches(String adId) {
            if (ad == null || StringUtils.equalsIgnoreCase(ad.getId(), adId)) {
                featureRepository.removeListener(featureLoadListener);
            }
        }

        // An error for another ad does not hide the view of the bound one.
        private void hideIfMatches(String adId) {
            if (ad == null || StringUtils.equalsIgnoreCase(ad.getId(), adId)) {
                recommendedFeatureView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Accepts every collaborator directly; the public constructor below passes the default
     * instances.
     */
    protected RecommendedFeaturePresenter(AdPerformanceRecommendedFeature recommendedFeatureView, AdPromotionLevel adStatus,
                                          FeatureMatcher purchasableFeatureHelper, AppConfig appConfig, FeatureRepository featureRepository) {
        this.recommendedFeatureView = recommendedFeatureView;
        this.adStatus = adStatus;
        this.purchasableFeatureHelper = purchasableFeatureHelper;
        this.appConfig = appConfig;
        this.featureRepository = featureRepository;
    }

    public RecommendedFeaturePresenter(AdPerformanceRecommendedFeature recommendedFeatureView) {
        this(recommendedFeatureView, new AdPromotionLevel(), new FeatureMatcher(),
                AppConfig.getInstance(), FeatureRepository.getInstance());
    }

    public void bindAd(Ad ad) {
        this.ad = ad;
        adStatus.setAd(this.ad);
        // Level 3 gets no recommendation and the view is hidden, as it is for null and inactive
        // ads. The checker is given the ad, even a null one, before its level is read.
        if (this.ad != null && ad.isActive() && adStatus.getFeatureLevel() != 3) {
            // The listener is registered before the load starts, so a response delivered during
            // loadFeatures still reaches it.
            featureRepository.addListener(featureLoadListener);
            featureRepository.loadFeatures(this.ad);
        } else {
            recommendedFeatureView.setVisibility(View.GONE);
        }
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Called only from onSuccess. The loaded package itself is not used; the feature comes from
     * the handler's selectFeature for the bound ad.
     */
    private void showRecommendedFeature(String requestId) {
        if (ad == null) {
            recommendedFeatureView.setVisibility(View.GONE);
            return;
        }
        // A response for a different ad id changes nothing and leaves the view as it was.
        if (StringUtils.equalsIgnoreCase(ad.getId(), requestId)) {
            PurchasableFeature purchasableFeature = appConfig.createMyAdsHandler().selectFeature(ad);
            // findSupportedFeature is called even when purchasableFeature is null. Both must be
            // non-null before anything is shown.
            SupportedFeature supportedFeature = purchasableFeatureHelper.findSupportedFeature(purchasableFeature);
            if (purchasableFeature != null && supportedFeature != null) {
                showFeature(purchasableFeature, supportedFeature);
            } else {
                recommendedFeatureView.setVisibility(View.GONE);
            }
        }
    }

    private void showFeature(PurchasableFeature purchasableFeature, SupportedFeature supportedFeature) {
        recommendedFeatureView.setVisibility(View.VISIBLE);
        recommendedFeatureView.setActionButtonOnClickListener(createPurchaseClickListener(purchasableFeature));
        recommendedFeatureView.setTitle(R.string.IncreaseYourVisibility, supportedFeature.shortFeatureNameId);

        // A value of -1 marks a missing resource id. In that case setDescriptiveImage is not
        // called, and a description whose id is -1 is hidden.
        if (supportedFeature.featureGraphicHelpInfo != -1) {
            recommendedFeatureView.setDescriptiveImage(supportedFeature.featureGraphicHelpInfo);
        }

        if (shouldShowDescription(supportedFeature)) {
            recommendedFeatureView.setDescriptionVisible(true);
            recommendedFeatureView.setDescriptionText(supportedFeature.featureLongDescriptionId);
        } else {
            recommendedFeatureView.setDescriptionVisible(false);
        }
    }

    /**
     * Needs both a long-description resource and the config flag; if either is missing, the
     * description is hidden.
     */
    private boolean shouldShowDescription(SupportedFeature supportedFeature) {
        return supportedFeature.featureLongDescriptionId != -1 && appConfig.isLongFeatureDescriptionEnabled();
    }

    private View.OnClickListener createPurchaseClickListener(final PurchasableFeature purchasableFeature) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an order for the bound ad with the seller VIP selling point and this one
                // feature, logs the begin event, and then hands the order to a purchase handler
                // created for the view's context.
                PurchasableItemOrder purchasableItemOrder = new PurchasableItemOrder(ad.getId(), FeatureConstants.SellingPoint.SELLER_VIP);
                purchasableItemOrder.addFeatureToOrder(ad.getId(), purchasableFeature);
                trackFeatureBegin(purchasableFeature.getName());
                appConfig.createFeaturePurchaseHandler(recommendedFeatureView.getContext()).startPurchase(purchasableItemOrder);
            }
        };
    }

    private void trackFeatureBegin(String featureTitle) {
        // Sends category sVIP and action FeatureAdBegin. For example, a feature named Bump gives
        // the label RecommendedFeature=Bump.
        new AnalyticsTracker().setAd(ad).setLabel("RecommendedFeature=" + featureTitle)
                .setCategory("sVIP")
                .sendEvent("FeatureAdBegin");
    }
}
