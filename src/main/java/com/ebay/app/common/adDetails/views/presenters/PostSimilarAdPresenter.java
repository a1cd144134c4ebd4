package com.ebay.app.common.adDetails.views.presenters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.postAd.SellOneLikeThis;

/**
 * Shows or hides the post-similar-ad button. On click, it opens the posting screen prefilled from
 * the bound ad.
 */
public class PostSimilarAdPresenter<T extends    PostSimilarAdPresenter.PostSimilarAdView> {
    private T view;

    private AppConfig appConfig;

    protected Ad ad;

    private SellOneLikeThis postAdHelper;

    public PostSimilarAdPresenter(T view) {
        this(view, new SellOneLikeThis(), AppConfig.getInstance());
    }

    public PostSimilarAdPresenter(T view, SellOneLikeThis postAdHelper, AppConfig appConfig) {
        this.view = view;
        this.postAdHelper = postAdHelper;
        this.appConfig = appConfig;
    }

    public void bindAd(Ad ad) {
        this.ad = ad;
        // bindAd must run before shouldShowPostButton or onPostClicked, since both read the stored
        // ad.
        view.setVisibility(shouldShowPostButton() ? View.VISIBLE : View.GONE);
    }

    /**
     * Should the post similar ad button show. This requires that posting ads is enabled and that the ad is not a Zip Recruiter Ad.
     *
     * @return TRUE when it is correct to show the post ad button.
     */
    protected boolean shouldShowPostButton() {
        return appConfig.isPostAdEnabled() && !ad.isZipRecruiterAd();
    }

    public void onPostClicked() {
        // Prefill runs before the launch so the posting screen starts with this ad's data.
        postAdHelper.prefillFromAd(ad);
        //Post Activity Launcher
        launchPostActivity();
    }

    private void launchPostActivity() {
        Intent postIntent = new Intent();
        postIntent.setClass(AppContext.getInstance(), com.ebay.app.postAd.activities.PostActivity.class);
        Bundle bundle = new Bundle();
        // These extras mark the launch as coming from the details page via similar ads.
        bundle.putString("StartSource", "VIP");
        bundle.putString("defaultGaLabel", "src=SimilarAd");
        bundle.putBoolean("FROM_SIMILAR_ADS", true);
        view.startActivity(postIntent, bundle);
    }

    public interface PostSimilarAdView {
        void setVisibility(int v);
        void startActivity(Intent intent, Bundle args);
    }
}
