/*
 * Reports a queued post to the user as WorkQueue sends it: picture upload progress, completion, an
 * error, and an offer to retry pictures that failed.
 */
package com.ebay.app.postAd.transmission;

import android.app.Service;

import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Tells the user how a queued post is going.
 */
public interface PostNotificationHandler {

    void showProgress(PendingPostAd pendingPostAd, Service service, int currentImage, int imageCount, boolean isImageComplete);

    void showCompleted(PendingPostAd pendingPostAd, Boolean hasPromotions);

    void showError(PendingPostAd pendingPost, ApiErrorResult errorResult);

    /**
     * WorkQueue stores this on each post before queueing it.
     */
    int nextNotificationOffset();

    void cancelAll();

    void showImageRetry(PendingPostAd pendingAd, AdPictureList failedPostImages, Ad ad, Service service);
}
