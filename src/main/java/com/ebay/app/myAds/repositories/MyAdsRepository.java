package com.ebay.app.myAds.repositories;

import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.cache.QueuedTask;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.myAds.deletion.DeleteAdRequest;
import com.ebay.app.myAds.tips.AdListEvent;
import com.ebay.app.postAd.transmission.PostAdService;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's ads, page by page from the server. Deleting an ad and switching it between
 * active and paused go to the server first; the cache follows the server's answer.
 */
public class MyAdsRepository extends AdRepository {

    private static MyAdsRepository instance;

    private final UserManager userManager;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /** Set when the cached ads no longer match the server; the next getAds loads them again. */
    private boolean cacheStale;

    protected MyAdsRepository(UserManager userManager) {
        this.userManager = userManager;
    }

    public static synchronized MyAdsRepository getInstance() {
        if (instance == null) {
            instance = new MyAdsRepository(UserManager.getInstance());
        }
        return instance;
    }

    @Override
    protected QueuedTask createGetAdsTask(final int page, final int pageSize) {
        return new AdsTask(page, pageSize, () ->
                apiService.getAdList(userManager.getLoggedInUserId(), page).enqueue(onMainThread(new AdListCallback(page))));
    }

    /**
     * Each loaded page is also posted as an {@link AdListEvent}.
     */
    @Override
    protected void onAdListLoaded(int page, AdList adList) {
        super.onAdListLoaded(page, adList);
        EventBus.getDefault().post(new AdListEvent(adList));
    }

    @Override
    public void getAds(boolean refresh, boolean loadMore) {
        boolean reload = refresh || cacheStale;
        cacheStale = false;
        super.getAds(reload, loadMore);
    }

    /**
     * Loads the first page again now.
     */
    public void forceRefresh() {
        cacheStale = false;
        super.getAds(true, true);
    }

    public void markCacheStale() {
        cacheStale = true;
    }

    /**
     * Sends the ad to the post service; the list is loaded again afterwards.
     */
    public void postAd(Ad ad) {
        markCacheStale();
        new PostAdService.PostAdLauncher().startPost(ad);
    }

    /**
     * The ad as the server took it joins the list at once (in place of the ad it updates), so the
     * screens after posting find it.
     */
    public void onAdPosted(Ad ad) {
        mainThread.post(() -> {
            if (getAd(ad.getId()) != null) {
                updateAd(ad);
            } else {
                addAd(ad);
            }
        });
    }

    public void updateAdInCache(Ad ad) {
        replaceInCache(ad);
    }

    public void deleteAdWithReason(Ad ad, DeleteAdRequest deleteAdRequest) {
        deleteAd(ad, deleteAdRequest);
    }

    /**
     * Deletes the ad on the server; the cache drops it when the server has.
     */
    @Override
    protected QueuedTask createDeleteTask(final Ad ad, final int position, final DeleteAdRequest deleteAdRequest) {
        return new QueuedTask(() -> apiService.deleteAd(ad).enqueue(onMainThread(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                removeFromCache(ad);
                mTaskQueue.processQueue();
            }

            @Override
            public void onFail(ApiErrorResult error) {
                notifyApiError(error);
                mTaskQueue.processQueue();
            }
        })));
    }

    /**
     * Pauses an active ad and activates any other; the cached ad takes the new status once the
     * server has accepted it.
     */
    public void toggleAdStatus(final Ad ad) {
        final Ad.AdStatus newStatus = ad.isActive() ? Ad.AdStatus.PAUSED : Ad.AdStatus.ACTIVE;
        mTaskQueue.enqueue(new QueuedTask(() ->
                apiService.updateAdStatus(userManager.getLoggedInUsername(), ad.getId(), newStatus).enqueue(onMainThread(new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        ad.setStatus(newStatus);
                        replaceInCache(ad);
                        mTaskQueue.processQueue();
                    }

                    @Override
                    public void onFail(ApiErrorResult error) {
                        notifyApiError(error);
                        mTaskQueue.processQueue();
                    }
                }))));
    }

    /**
     * The API calls back on a background thread; the cache and the list it feeds live on the main
     * thread.
     */
    private <T> Callback<T> onMainThread(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mainThread.post(() -> callback.onResponse(call, response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mainThread.post(() -> callback.onFailure(call, t));
            }
        };
    }
}
