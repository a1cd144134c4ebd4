package com.ebay.app.favorites.activities;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;

/**
 * The ad page opened from a watchlist push: one ad, given by id, loaded before it shows.
 */
public class FavoritesSingleAdDetailsActivity extends AdDetailsActivity {
}
