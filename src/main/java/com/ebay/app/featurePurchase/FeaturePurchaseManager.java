package com.ebay.app.featurePurchase;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.repositories.PurchasableFeatureCache;
import com.ebay.app.featurePurchase.repositories.PurchasableFeatureListener;
import com.ebay.app.featurePurchase.repositories.PurchasableItemSearchParameters;

import java.util.List;

/**
 * <h2>Helpers for purchasing features throughout the app.</h2>
 * Interacts with {@link PurchasableFeatureCache} to find the
 * first chargeable feature given the requested parameters.
 * Access to this manager is done using the singleton pattern, please
 * use {@link #getInstance()} to invoke the helper class.
 */
public class FeaturePurchaseManager {

    /**
     * Interaction listener for the feature purchase actions.
     */
    public interface PurchaseListener {

        /**
         * Called when the feature is selected.
         */
        void onFeatureSelected(PurchasableFeature feature);

        /**
         * Called when we cannot find a feature that satisfies the request
         * parameters.
         */
        void onNoFeature();
    }

    private static class FeaturePurchaseManagerHolder {
        private static final FeaturePurchaseManager INSTANCE = new FeaturePurchaseManager();
    }

    private PurchasableFeatureCache repository;

    /**
     * Access to this class should be done in a singleton pattern, please use
     * {@link FeaturePurchaseManager#getInstance()} to get an instance.
     */
    private FeaturePurchaseManager() {
        this(PurchasableFeatureCache.Companion.getInstance());
    }

    /**
     * Protected constructor used mainly for testing.
     *
     * @param cache A {@link PurchasableFeatureCache} or mock to use for calls to the server
     */
    protected FeaturePurchaseManager(PurchasableFeatureCache cache) {
        repository = cache;
    }

    /**
     * Used to access the manager in a singleton pattern
     *
     * @return {@link FeaturePurchaseManager} instance of the manager
     */
    public static FeaturePurchaseManager getInstance() {
        return FeaturePurchaseManagerHolder.INSTANCE;
    }

    /**
     * Used to find the appropriate feature for the given parameters
     *
     * @param listener Feature selection listener
     * @return PurchasableFeatureListener that provides the communication between the purchasable
     * feature cache and the FeaturePurchaseManager
     */
    private PurchasableFeatureListener createPurchaseCallback(final PurchaseListener listener) {

        return new PurchasableFeatureListener() {

            @Override
            public void onCacheHit(PurchasableItemSearchParameters keys) {
                // Nothing but this callback must be implemented for this interface
            }

            @Override
            public void onLoading(PurchasableItemSearchParameters keys) {
                // Not useful in this case
            }

            @Override
            public void onSuccess(PurchasableItemSearchParameters key, PurchasableItemPackage result) {
                PurchasableFeature nextFeature = selectFeature(result.getFeatures());
                if (nextFeature != null) {
                    notifySuccess(nextFeature, listener);
                } else {
                    notifyNoFeature(listener);
                }
            }

            @Override
            public void onError(PurchasableItemSearchParameters key, ApiErrorResult error) {

            }
        };
    }

    /**
     * Searches the cache for the appropriate feature given the specified
     * parameters.
     *
     * @param categoryId Selected category id
     * @param locationId Location id
     * @param email      User email
     * @param extraParameters List of additional attributes used when finding the feature
     * @param listener   Callback with the feature selection result
     */
    public void requestFeaturePurchase(
        String locationId,
        String categoryId,
        String email,
        List<AttributeData> extraParameters,
        PurchaseListener listener) {

        if (isFeaturePurchaseEnabled()) {
            repository.requestPackage(
                new PurchasableItemSearchParameters(
                    categoryId,
                    locationId, "", email, extraParameters
                ),
                true, createPurchaseCallback(listener)
            );
        } else {
            notifyNoFeature(listener);
        }
    }

    private void notifySuccess(PurchasableFeature feature, PurchaseListener listener) {
        if (listener != null) {
            listener.onFeatureSelected(feature);
        }
    }

    private void notifyNoFeature(PurchaseListener listener) {
        if (listener != null) {
            listener.onNoFeature();
        }
    }

    private PurchasableFeature selectFeature(List<PurchasableFeature> features) {
        FeatureMatcher featureMatcher = new FeatureMatcher();
        return featureMatcher.findFirstChargeable(features);
    }

    private boolean isFeaturePurchaseEnabled() {
        return AppConfig.getInstance().isFeaturePurchaseEnabled();
    }
}
