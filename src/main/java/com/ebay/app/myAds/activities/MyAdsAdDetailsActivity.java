package com.ebay.app.myAds.activities;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.repositories.MyAdsRepository;

import java.util.List;

/**
 * The ad page opened from My Ads: the position is an index into the user's ads.
 */
public class MyAdsAdDetailsActivity extends AdDetailsActivity {

    @Override
    protected Ad getAdAt(int position) {
        List<Ad> ads = MyAdsRepository.getInstance().getCachedAds();
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }
}
