/*
 * Supplies a new WatchListFragment as the initial fragment and the WatchList string as the title,
 * through the two methods it overrides from BaseActivity2.
 */
package com.ebay.app.favorites.activities;

import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.favorites.fragments.WatchListFragment;

/**
 * The watchlist screen: hosts WatchListFragment.
 */
public class FavoritesActivity extends BaseActivity2 {

    @Override
    protected Fragment getInitialFragment() {
        return new WatchListFragment();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.WatchList);
    }
}
