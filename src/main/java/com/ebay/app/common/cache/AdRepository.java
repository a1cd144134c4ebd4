package com.ebay.app.common.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.NetworkStatusCallback;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.myAds.deletion.DeleteAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of ads loaded page by page, cached in memory, and the operations on it (add, update,
 * delete, delete after a delay with undo). Every operation runs as a task of one queue, one at a
 * time; a task that calls the server advances the queue when its answer has been handled. Listeners
 * hear of the delivered list and of each ad added, removed or updated.
 */
public abstract class AdRepository {

    /**
     * Told of the repository's list and of each change to it.
     */
    public interface AdUpdatedListener {
        void onDeliverAdsList(List<Ad> ads, boolean hasMore);

        void onAdAdded(int index, Ad ad);

        void onAdRemoved(Ad ad);

        void onAdUpdated(Ad ad);
    }

    protected final TaskQueue mTaskQueue;
    protected ApiService apiService = ApiProxy.getInstance();
    protected final List<Ad> mAdCache = new CopyOnWriteArrayList<>();
    protected int mPageSize = 20;
    /** The page of ads the server answered last, or null before the first page. */
    protected AdList mLastPageOfAdsLoaded;
    /** Pages loaded so far; the next request asks for this page. */
    protected int mPagesLoaded;
    protected int mTotalSize;
    protected boolean mLastPageReached;

    private final List<AdUpdatedListener> adUpdatedListeners = new CopyOnWriteArrayList<>();
    private final List<NetworkStatusCallback> networkStatusListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Ad> delayedDeletions = new ArrayList<>();
    private Runnable delayedDeletionTask;

    protected AdRepository() {
        this(new TaskQueue());
    }

    protected AdRepository(TaskQueue taskQueue) {
        mTaskQueue = taskQueue;
    }

    /**
     * A task that loads one page of ads.
     */
    protected static class AdsTask extends QueuedTask {
        private final int page;
        private final int pageSize;

        public AdsTask(int page, int pageSize, Runnable runnable) {
            super(runnable);
            this.page = page;
            this.pageSize = pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    /**
     * Handles the answer to a page request: the page's ads are added to the cache and the list is
     * delivered; a failure is reported to the network status listeners. Either way the queue moves
     * on. Answers arrive on a background thread; the listeners are told on the main thread.
     */
    protected class AdListCallback extends ApiCallback<AdList> {
        private final int page;

        public AdListCallback(int page) {
            this.page = page;
        }

        @Override
        public void onSuccess(AdList adList) {
            handler.post(() -> {
                onAdListLoaded(page, adList != null ? adList : new AdList());
                mTaskQueue.processQueue();
            });
        }

        @Override
        public void onFail(ApiErrorResult error) {
            handler.post(() -> {
                onNetworkErrorWhileRetrievingAds(error);
                mTaskQueue.processQueue();
            });
        }
    }

    /**
     * Builds the task that requests the given page; it must end by handing the answer to an
     * {@link AdListCallback}.
     */
    protected abstract QueuedTask createGetAdsTask(int page, int pageSize);

    /**
     * Delivers the ads. With refresh the cache is emptied and the first page requested again;
     * with loadMore the next page is requested while there is one; otherwise the cached ads are
     * delivered, and only an empty cache is loaded from the server.
     */
    public void getAds(boolean refresh, boolean loadMore) {
        if (refresh) {
            resetContent();
        }
        if (!mAdCache.isEmpty() && !loadMore) {
            deliverCachedList();
        } else if (mAdCache.isEmpty() || canLoadMore()) {
            notifyShowProgress();
            mTaskQueue.enqueue(createGetAdsTask(mPagesLoaded, mPageSize));
        } else {
            deliverCachedList();
        }
    }

    protected void onAdListLoaded(int page, AdList adList) {
        if (page == 0) {
            mAdCache.clear();
        }
        mLastPageOfAdsLoaded = adList;
        mPagesLoaded = page + 1;
        mTotalSize = adList.getTotalAds();
        for (Ad ad : adList.getAdList()) {
            if (!mAdCache.contains(ad)) {
                mAdCache.add(ad);
                // The ads of a later page are appended: the lists hear of each one.
                if (page > 0) {
                    notifyAdAdded(mAdCache.size() - 1, ad);
                }
            }
        }
        mLastPageReached = adList.getAdList().isEmpty() || mAdCache.size() >= mTotalSize;
        notifyHideProgress();
        deliverAdsList(mLastPageReached);
        notifyPageLoaded(adList);
    }

    /**
     * Tells the network status listeners of the page that arrived, under "adList", so they can send
     * its page view.
     */
    protected void notifyPageLoaded(AdList adList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("adList", adList);
        for (NetworkStatusCallback listener : networkStatusListeners) {
            listener.triggerAnalyticsPageViewOrEvent(bundle);
        }
    }

    protected void deliverAdsList(boolean isLastPage) {
        deliverAdsList(isLastPage, getCachedAds());
    }

    protected void deliverAdsList(boolean isLastPage, List<Ad> adList) {
        for (AdUpdatedListener listener : adUpdatedListeners) {
            listener.onDeliverAdsList(adList, !isLastPage);
        }
    }

    protected void deliverCachedList() {
        deliverAdsList(!canLoadMore());
    }

    protected void onNetworkErrorWhileRetrievingAds(ApiErrorResult err) {
        notifyHideProgress();
        notifyApiError(err);
    }

    protected void notifyApiError(ApiErrorResult err) {
        for (NetworkStatusCallback listener : networkStatusListeners) {
            listener.onCapiError(err);
        }
    }

    protected void notifyShowProgress() {
        for (NetworkStatusCallback listener : networkStatusListeners) {
            listener.showProgress();
        }
    }

    protected void notifyHideProgress() {
        for (NetworkStatusCallback listener : networkStatusListeners) {
            listener.hideProgress();
        }
    }

    protected void notifyAdAdded(int index, Ad ad) {
        for (AdUpdatedListener listener : adUpdatedListeners) {
            listener.onAdAdded(index, ad);
        }
    }

    protected void notifyAdRemoved(Ad ad) {
        for (AdUpdatedListener listener : adUpdatedListeners) {
            listener.onAdRemoved(ad);
        }
    }

    protected void notifyAdUpdated(Ad ad) {
        for (AdUpdatedListener listener : adUpdatedListeners) {
            listener.onAdUpdated(ad);
        }
    }

    public boolean canLoadMore() {
        return !mLastPageReached;
    }

    /**
     * Forgets the cached ads and the pages loaded; pending tasks are dropped.
     */
    public void resetContent() {
        mTaskQueue.clearQueue();
        mAdCache.clear();
        mLastPageOfAdsLoaded = null;
        mPagesLoaded = 0;
        mTotalSize = 0;
        mLastPageReached = false;
    }

    public void clear() {
        resetContent();
    }

    public List<Ad> getCachedAds() {
        return new ArrayList<>(mAdCache);
    }

    public int getCurrentSize() {
        return mAdCache.size();
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    /**
     * The number of pages loaded, which is also the page the next request asks for.
     */
    public int getCurrentPage() {
        return mPagesLoaded;
    }

    public AdList getCurrentAdList() {
        return mLastPageOfAdsLoaded;
    }

    public void addAdUpdatedListener(AdUpdatedListener listener) {
        if (!adUpdatedListeners.contains(listener)) {
            adUpdatedListeners.add(listener);
        }
    }

    public void removeAdUpdatedListener(AdUpdatedListener listener) {
        adUpdatedListeners.remove(listener);
    }

    public void addNetworkStatusListener(NetworkStatusCallback listener) {
        if (!networkStatusListeners.contains(listener)) {
            networkStatusListeners.add(listener);
        }
    }

    public void removeNetworkStatusListener(NetworkStatusCallback listener) {
        networkStatusListeners.remove(listener);
    }

    public void addAd(Ad ad) {
        mTaskQueue.enqueue(createAddTask(ad));
    }

    /**
     * Puts the ad at the head of the cache.
     */
    protected QueuedTask createAddTask(final Ad ad) {
        return new QueuedTask(() -> {
            mAdCache.add(0, ad);
            mTotalSize++;
            notifyAdAdded(0, ad);
            mTaskQueue.processQueue();
        });
    }

    public void updateAd(Ad ad) {
        mTaskQueue.enqueue(createUpdateTask(ad));
    }

    /**
     * Replaces the cached ad of the same id.
     */
    protected QueuedTask createUpdateTask(final Ad ad) {
        return new QueuedTask(() -> {
            replaceInCache(ad);
            mTaskQueue.processQueue();
        });
    }

    protected void replaceInCache(Ad ad) {
        int index = indexOf(ad.getId());
        if (index >= 0) {
            mAdCache.set(index, ad);
            notifyAdUpdated(ad);
        }
    }

    public void deleteAd(Ad ad) {
        deleteAd(ad, null);
    }

    protected void deleteAd(Ad ad, DeleteAdRequest deleteAdRequest) {
        mTaskQueue.enqueue(createDeleteTask(ad, indexOf(ad.getId()), deleteAdRequest));
    }

    /**
     * Takes the ad out of the cache.
     */
    protected QueuedTask createDeleteTask(final Ad ad, final int position, final DeleteAdRequest deleteAdRequest) {
        return new QueuedTask(() -> {
            removeFromCache(ad);
            mTaskQueue.processQueue();
        });
    }

    protected void removeFromCache(Ad ad) {
        int index = indexOf(ad.getId());
        if (index >= 0) {
            Ad removed = mAdCache.remove(index);
            mTotalSize = Math.max(0, mTotalSize - 1);
            notifyAdRemoved(removed);
        }
    }

    /**
     * Takes the ads out of the list at once and deletes them when the delay has passed, unless
     * {@link #undoDelayedDeletions()} comes first. A second call deletes the ads of the first at
     * once.
     */
    public void deleteAdsAfterDelay(List<Ad> ads, long delayMillis) {
        commitDelayedDeletions();
        for (Ad ad : ads) {
            int index = indexOf(ad.getId());
            if (index >= 0) {
                delayedDeletions.add(mAdCache.remove(index));
            }
        }
        deliverCachedList();
        delayedDeletionTask = this::commitDelayedDeletions;
        handler.postDelayed(delayedDeletionTask, delayMillis);
    }

    /**
     * Puts back the ads of the last deleteAdsAfterDelay that are not deleted yet.
     */
    public void undoDelayedDeletions() {
        if (delayedDeletionTask != null) {
            handler.removeCallbacks(delayedDeletionTask);
            delayedDeletionTask = null;
        }
        mAdCache.addAll(0, delayedDeletions);
        delayedDeletions.clear();
        deliverCachedList();
    }

    private void commitDelayedDeletions() {
        if (delayedDeletionTask != null) {
            handler.removeCallbacks(delayedDeletionTask);
            delayedDeletionTask = null;
        }
        List<Ad> ads = new ArrayList<>(delayedDeletions);
        delayedDeletions.clear();
        for (Ad ad : ads) {
            mTotalSize = Math.max(0, mTotalSize - 1);
            mTaskQueue.enqueue(createDeleteTask(ad, -1, null));
        }
    }

    public void deleteAllAds() {
        for (Ad ad : getCachedAds()) {
            deleteAd(ad);
        }
    }

    public Ad getAd(String adId) {
        int index = indexOf(adId);
        return index >= 0 ? mAdCache.get(index) : null;
    }

    public boolean contains(Ad ad) {
        return ad != null && mAdCache.contains(ad);
    }

    protected int indexOf(String adId) {
        for (int i = 0; i < mAdCache.size(); i++) {
            String id = mAdCache.get(i).getId();
            if (id != null && id.equals(adId)) {
                return i;
            }
        }
        return -1;
    }
}
