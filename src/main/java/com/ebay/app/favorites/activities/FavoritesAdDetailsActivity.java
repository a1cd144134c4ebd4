package com.ebay.app.favorites.activities;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.favorites.repositories.FavoritesRepository;

import java.util.List;

/**
 * The ad page opened from the watchlist: the position is an index into the watchlist's ads.
 */
public class FavoritesAdDetailsActivity extends AdDetailsActivity {

    @Override
    protected Ad getAdAt(int position) {
        List<Ad> ads = FavoritesRepository.getInstance().getCachedAds();
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }
}
