package com.ebay.app.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.cache.RepositoryListener;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.activities.RepostWithBumpUpActivity;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;

/**
 * The ad page for one ad on its own (deep links, message box): the ad comes as "ad" in the "args"
 * extra, often known only by id, and is loaded before it shows. Opened by a link to the user's own
 * expired ad ("repostUrl"), it offers to repost the ad, with or without the bump-up on sale for it.
 */
public class SingleAdDetailsActivity extends AdDetailsActivity {

    public static void start(Context context, String adId) {
        Bundle args = new Bundle();
        args.putParcelable("ad", new Ad(adId));
        Intent intent = new Intent(context, SingleAdDetailsActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    @Override
    protected void showAd(Ad ad) {
        super.showAd(ad);
        if (getIntent().hasExtra("repostUrl") && ad.belongsToSignedInUser() && ad.isExpired()) {
            FeatureRepository features = FeatureRepository.getInstance();
            features.addListener(new RepositoryListener.EmptyRepositoryListener<PurchasableItemPackage>() {
                @Override
                public void onSuccess(String adId, PurchasableItemPackage itemPackage) {
                    if (ad.getId().equals(adId)) {
                        features.removeListener(this);
                        offerRepost(ad, itemPackage);
                    }
                }
            });
            features.loadFeatures(ad);
        }
    }

    private void offerRepost(Ad ad, PurchasableItemPackage itemPackage) {
        for (PurchasableFeature feature : itemPackage.getFeatures()) {
            if ("AD_BUMP_UP".equalsIgnoreCase(feature.getName())) {
                Bundle args = new Bundle();
                args.putParcelable("ad", ad);
                args.putParcelable("bump_up", feature);
                startActivity(new Intent(this, RepostWithBumpUpActivity.class).putExtra("args", args));
                return;
            }
        }
    }
}
