package com.ebay.app.myAds;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;

import java.util.List;

/**
 * Allow customisation of how we select the feature used for promoting an ad
 */
public abstract class AbstractFeatureSelector {
    // get the feature to promote an ad with
    public abstract PurchasableFeature selectFeature(Ad ad);

    private FeatureRepository featureRepository;

    public AbstractFeatureSelector() {
        this(FeatureRepository.getInstance());
    }

    protected AbstractFeatureSelector(FeatureRepository featureRepository) {
        this.featureRepository = featureRepository;
    }

    /**
     * Returns the first feature whose name matches ignoring case and that is not already
     * purchased. Returns null when the repository has no list or when nothing qualifies.
     */
    protected PurchasableFeature findFeature(Ad ad, String featureName) {
        List<PurchasableFeature> features = featureRepository.getPurchasableFeatures(ad.getId());
        //check that feature is in the list of purchasable features
        if (features != null) {
            for (PurchasableFeature feature : features) {
                if (featureName.equalsIgnoreCase(feature.getName())) {
                    // is the feature already purchased?
                    if (!isAlreadyPurchased(feature, ad)) {
                        return feature;
                    }
                }
            }
        }
        return null;
    }

    // check if the feature is in the already purchased list but the item is from featureRepository so we will be checking
    // the string name of the feature here
    private boolean isAlreadyPurchased(PurchasableFeature feature, Ad ad) {
        if (feature != null) {
            for (String purchasedFeature : ad.getPurchasedFeatures()) {
                if (purchasedFeature.contains(feature.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
