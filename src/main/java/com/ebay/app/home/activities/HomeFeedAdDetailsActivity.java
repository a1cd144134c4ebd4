package com.ebay.app.home.activities;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.home.repositories.HomeFeedAdsRepository;

import java.util.List;

/**
 * The ad page opened from the home feed: the position is an index into the feed's cached ads.
 */
public class HomeFeedAdDetailsActivity extends AdDetailsActivity {

    @Override
    protected Ad getAdAt(int position) {
        List<Ad> ads = HomeFeedAdsRepository.Companion.getInstance().getCachedAds();
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }
}
