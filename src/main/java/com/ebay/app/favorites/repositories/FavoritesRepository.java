package com.ebay.app.favorites.repositories;

import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.cache.QueuedTask;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.favorites.data.managers.FavoritesManager;
import com.ebay.app.myAds.deletion.DeleteAdRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watchlist as an ad list: pages come from the favorites manager, and adding or deleting an
 * ad also adds it to or removes it from the watchlist.
 */
public class FavoritesRepository extends AdRepository {
    private static FavoritesRepository instance;

    private final FavoritesManager favoritesManager;
    /** Ads added to the cache whose write to the watchlist has not finished yet. */
    private final List<Ad> pendingAdds = new CopyOnWriteArrayList<>();

    public static synchronized FavoritesRepository getInstance() {
        if (instance == null) {
            instance = new FavoritesRepository(AppConfig.getInstance().getFavoritesManager());
        }
        return instance;
    }

    FavoritesRepository(FavoritesManager favoritesManager) {
        this.favoritesManager = favoritesManager;
    }

    @Override
    protected QueuedTask createGetAdsTask(final int page, final int pageSize) {
        return new AdsTask(page, pageSize, () -> {
            final AdListCallback callback = new AdListCallback(page);
            favoritesManager.loadFavorites(page * pageSize, pageSize, new FavoritesManager.AdListCallback() {
                @Override
                public void onSuccess(AdList adList) {
                    callback.onSuccess(adList);
                }

                @Override
                public void onFailure(ApiErrorResult error) {
                    callback.onFail(error);
                }
            });
        });
    }

    /**
     * The cache takes the ad at once, so a card reads its tick back right after the tap; the
     * watchlist is written in turn, after the tasks queued before it.
     */
    @Override
    protected QueuedTask createAddTask(final Ad ad) {
        mAdCache.add(0, ad);
        mTotalSize++;
        pendingAdds.add(ad);
        notifyAdAdded(0, ad);
        return new QueuedTask(() -> favoritesManager.addFavorite(ad, added -> {
            pendingAdds.remove(ad);
            mTaskQueue.processQueue();
        }));
    }

    /**
     * A reload queued before an add is written does not have the ad yet: the ad stays at the head
     * of the cache until a reload after its write brings it.
     */
    @Override
    protected void onAdListLoaded(int page, AdList adList) {
        for (Ad ad : pendingAdds) {
            if (!adList.getAdList().contains(ad)) {
                adList.getAdList().add(0, ad);
            }
        }
        super.onAdListLoaded(page, adList);
    }

    /**
     * As an add, out of the cache at once (and again once written, should a reload queued before
     * have brought it back); the lists hear of it once the watchlist no longer has it. A removed ad
     * is no longer pending, so no reload puts it back.
     */
    @Override
    protected QueuedTask createDeleteTask(final Ad ad, final int position, final DeleteAdRequest deleteAdRequest) {
        pendingAdds.remove(ad);
        if (mAdCache.remove(ad)) {
            mTotalSize--;
        }
        return new QueuedTask(() -> favoritesManager.removeFavorite(ad, removed -> {
            mAdCache.remove(ad);
            notifyAdRemoved(ad);
            mTaskQueue.processQueue();
        }));
    }

    /**
     * Reloads the watchlist from its first page, after the adds and deletes still under way; the
     * cache keeps its ads until that page replaces them.
     */
    public void forceRefresh() {
        mTaskQueue.enqueue(createGetAdsTask(0, mPageSize));
    }
}
