/*
 * Serves one fixed ad through the ad repository interface. The ad goes into the cache at
 * construction, and reads hand it on without any request. Every method that would modify ads or
 * build a queued task throws UnsupportedOperationException.
 */
package com.ebay.app.common.cache;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.deletion.DeleteAdRequest;

import java.util.List;

/**
 * Delivers a single given ad; all modifying operations are unsupported.
 */
public class SingleAdRepository extends AdRepository {


    public SingleAdRepository(Ad ad) {
        // Gets its own new TaskQueue, which no other repository shares.
        super(new TaskQueue());
        mAdCache.add(ad);
    }

    @Override public void getAds(boolean access, boolean refresh) {
        // Both arguments are ignored: no task is queued, and delivery goes straight to
        // deliverAdsList.
        deliverAdsList(false);
    }

    @Override
    protected QueuedTask createGetAdsTask(final int limit, final int offset) {
        // The task factories throw too, so nothing built on them can be queued.
        throw new UnsupportedOperationException();
    }

    @Override public void addAd(final Ad ad) {
        throw new UnsupportedOperationException();
    }

    @Override protected QueuedTask createAddTask(final Ad ad) {
        throw new UnsupportedOperationException();
    }

    @Override public void updateAd(final Ad ad) {
        throw new UnsupportedOperationException();
    }

    @Override protected QueuedTask createUpdateTask(final Ad ad) {
        throw new UnsupportedOperationException();
    }

    @Override public void deleteAd(final Ad ad) {
        throw new UnsupportedOperationException();
    }

    @Override public void deleteAdsAfterDelay(final List<Ad> ads, final long delayMillis) {
        throw new UnsupportedOperationException();
    }

    @Override public void undoDelayedDeletions() {
        throw new UnsupportedOperationException();
    }

    @Override public void deleteAllAds() {
        throw new UnsupportedOperationException();
    }

    @Override protected QueuedTask createDeleteTask(final Ad ad, final int position, final DeleteAdRequest deleteAdRequest) {
        throw new UnsupportedOperationException();
    }
}
