/*
 * Copies an ad's display statistics into an AdStats view each time bindAd is called, then makes
 * that view visible. Rank, page number and watchlist count are each written only when the app
 * config turns them on, while reply and view counts are always written.
 */
package com.ebay.app.common.views.ad.presenters;

import android.view.View;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.views.ad.AdStats;

public class AdPresenter {

    private com.ebay.app.common.config.AppConfig configs;
    private AdStats stats;

    public AdPresenter(AdStats adStats) {
        this(com.ebay.app.common.config.AppConfig.getInstance(), adStats);
    }

    private AdPresenter(com.ebay.app.common.config.AppConfig configs, AdStats adStats) {
        this.configs = configs;
        stats = adStats;
    }

    public void bindAd(Ad ad) {
        updateStats(ad);
    }

    private void updateStats(Ad ad) {
        // Rank also needs an active ad; when skipped, setAdRank is not called, so nothing here
        // clears an earlier rank.
        if (configs.showAdRank() && ad.isActive()) {
            stats.setAdRank(ad.getDisplayAdRank());
        }
        if (configs.showPageNumber()) {
            stats.setPageNumber(ad.getDisplayAdPageNumber());
        }
        if (configs.getWatchlistConfig().showWatchlistCount()) {
            stats.setFavoritesCount(ad.getDisplayAdWatchlistCount());
        }
        stats.setAdReplyCount(ad.getDisplayAdReplyCount());
        stats.setAdViewCount(ad.getDisplayAdViewCount());
        stats.setVisibility(View.VISIBLE);
    }
}
