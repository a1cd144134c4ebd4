package com.ebay.app.myAds.activities;

import android.view.View;
import android.view.ViewGroup;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.myAds.views.adperformance.AdPerformanceTipPresenter;
import com.ebay.app.myAds.views.adperformance.AdPerformanceVisibilityPresenter;
import com.ebay.app.myAds.views.adperformance.AdSharePresenter;
import com.ebay.app.myAds.views.adperformance.RecommendedFeaturePresenter;

import java.util.List;

/**
 * The ad page opened from My Ads: the position is an index into the user's ads. The post-ad
 * notification names its ad by id instead ("adId"); an ad not among the loaded ones is loaded.
 * Under the ad's header the seller sees how the ad performs: its visibility, a tip, the feature
 * recommended to promote it and the apps to share it with.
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

    @Override
    protected void showAd(Ad ad) {
        super.showAd(ad);
        if (findViewById(R.id.adPerformanceTips) == null) {
            addPerformancePanel();
        }
        new AdPerformanceVisibilityPresenter(findViewById(R.id.adPerformanceVisibility)).updateIndicator(ad);
        AdPerformanceTipPresenter tips = new AdPerformanceTipPresenter(this, findViewById(R.id.adPerformanceTips));
        tips.showTip(tips.getTipForAd(ad));
        new RecommendedFeaturePresenter(findViewById(R.id.adPerformanceRecommendedFeature)).bindAd(ad);
        new AdSharePresenter(this, findViewById(R.id.adPerformanceShare)).showShareButtons(ad);
    }

    /** The performance panel goes in under the ad's header. */
    private void addPerformancePanel() {
        View header = findViewById(R.id.adDetailsHeader);
        ViewGroup page = (ViewGroup) header.getParent();
        page.addView(getLayoutInflater().inflate(R.layout.my_ad_performance, page, false), page.indexOfChild(header) + 1);
    }
}
