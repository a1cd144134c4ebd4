package com.ebay.app.myAds.activities;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.repositories.MyAdsRepository;

import java.util.List;

/**
 * The ad page opened from My Ads: the position is an index into the user's ads. The post-ad
 * notification names its ad by id instead ("adId"); an ad not among the loaded ones is loaded.
 */
public class MyAdsAdDetailsActivity extends AdDetailsActivity {

    @Override
    protected Ad getAdAt(int position) {
        String adId = getIntent().getStringExtra("adId");
        if (adId != null) {
            Ad ad = MyAdsRepository.getInstance().getAd(adId);
            return ad != null ? ad : new Ad(adId);
        }
        List<Ad> ads = MyAdsRepository.getInstance().getCachedAds();
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }
}
