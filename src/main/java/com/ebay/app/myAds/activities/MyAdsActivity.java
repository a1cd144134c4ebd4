package com.ebay.app.myAds.activities;

import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.myAds.fragments.MyAdsFragment;

/**
 * The user's own ads: hosts MyAdsFragment, which reads the deep-link flag from this intent.
 */
public class MyAdsActivity extends BaseActivity2 {

    @Override
    protected Fragment getInitialFragment() {
        return new MyAdsFragment();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.MyAds);
    }
}
