package com.ebay.app.myAds;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.PriceUtils;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;

public class DefaultFeatureSelector extends AbstractFeatureSelector {
    public DefaultFeatureSelector() {
        this(FeatureRepository.getInstance());
    }

    protected DefaultFeatureSelector(FeatureRepository featureRepository) {
        super(featureRepository);
    }

    //if ad is top ad:
    //------------------
    // if price reaches 50
    //      if ad pictures = none
    //          bump up multi
    //      if ad not highlighted
    //          highlight
    // if price below 50
    //    if page number <9
    //         if not highlighted
    //            highlight
    // otherwise bump up
    // if std ad
    //------------
    //    if price reaches 30
    //          get top ad
    //    else if page number <9 and not highlighted
    //          highlight
    //    else
    //          bump up

    @Override
    public PurchasableFeature selectFeature(Ad ad) {
        // Returns null when the chosen feature is absent or already purchased. In that case no
        // other feature is tried as a fallback.
        if (ad == null) {
            return null;
        }
        if (ad.isTopAd()) {
            // if list price reaches 50
            if (PriceUtils.isAtLeast(ad.getPriceValue(), 50)) {
                // A top ad priced at 50 or more with no pictures gets the multi bump up. If it has
                // pictures and is already highlighted, it falls through to the plain bump up.
                if (ad.getPictureCount() == 0) {
                    return findFeature(ad, "AD_BUMP_UP_MULTI");
                } else if (!ad.isHighlighted()) {
                    return findFeature(ad, "AD_HIGHLIGHT");
                }
            } else {
                // if page number < 9
                if (ad.getAdPageNumberAsInt() < 9) {
                    if (!ad.isHighlighted()) {
                        return findFeature(ad, "AD_HIGHLIGHT");
                    }
                }
            }
            return findFeature(ad, "AD_BUMP_UP");
        } else {
            // if price reaches 30
            if (PriceUtils.isAtLeast(ad.getPriceValue(), 30) ) {
                return findFeature(ad, "AD_GP_TOP_AD");
            } else {
                if (ad.getAdPageNumberAsInt() < 9) {
                    if (!ad.isHighlighted()) {
                        return findFeature(ad, "AD_HIGHLIGHT");
                    }
                }
            }
        }
        // always default to bump up
        return findFeature(ad, "AD_BUMP_UP");
    }
}
