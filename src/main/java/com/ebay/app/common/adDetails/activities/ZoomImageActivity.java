package com.ebay.app.common.adDetails.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.fragments.ZoomImageFragment;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.myAds.activities.MyAdsAdDetailsActivity;
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement;
import com.ebay.app.sponsoredAd.models.DfpParamData;

/**
 * An ad's pictures at full size, opened from the ad page's gallery on the picture that was tapped.
 * The "args" bundle holds the ad ("currentAd"), the picture's index ("position") and the search the
 * ad page came from, which targets the sponsored ad among the pictures.
 */
public class ZoomImageActivity extends BaseActivity2 {

    public static Intent createIntent(Context from, Ad ad, String keywords, String category, String location,
                                      int position, String sourceTag) {
        Bundle args = new Bundle();
        args.putParcelable("currentAd", ad);
        args.putInt("position", position);
        args.putString("keywords", keywords);
        args.putString("category", category);
        args.putString("location", location);
        args.putString("sourceTag", sourceTag);
        // The seller's own ads show no sponsored ad among their pictures.
        args.putBoolean("FromMyAds", from instanceof MyAdsAdDetailsActivity);
        return new Intent(AppContext.getContext(), ZoomImageActivity.class).putExtra("args", args);
    }

    @Override
    protected int getActivityLayoutResId() {
        return R.layout.zoom_image_activity;
    }

    @Override
    protected Fragment getInitialFragment() {
        ZoomImageFragment fragment = new ZoomImageFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    protected String getActivityTitle() {
        return "";
    }

    public DfpParamData getDfpParams(boolean isGallery) {
        Bundle args = getArguments();
        Bundle search = new Bundle();
        search.putString("keywords", args.getString("keywords"));
        return new DfpParamData(SponsoredAdPlacement.VIP_GALLERY, args.getString("category"), args.getString("location"), search);
    }
}
