package com.ebay.app.postAd.transmission;

import android.content.Intent;
import android.os.Bundle;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.postAd.activities.EditAdActivity;
import com.ebay.app.postAd.activities.PostActivity;

/**
 * The state of a queued post, posted sticky while it is sent: image upload progress, all images
 * uploaded, completed, or failed.
 */
public class PostTransmissionEvent {

    private enum State { IMAGE_PROGRESS, IMAGES_UPLOADED, COMPLETED, FAILURE, ERROR }

    /**
     * Why a post failed, and the screen that lets the user fix the ad (null for network failures,
     * which are retried instead).
     */
    public static class PostError {
        private final ApiErrorResult errorResult;
        private final Intent intent;

        PostError(ApiErrorResult errorResult, Intent intent) {
            this.errorResult = errorResult;
            this.intent = intent;
        }

        public ApiErrorResult getErrorResult() {
            return errorResult;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    private final State state;
    private final Ad ad;
    private int imagesUploaded;
    private int imageCount;
    private int requestCode;
    private Boolean hasPromotions;
    private PostError error;

    private PostTransmissionEvent(State state, Ad ad) {
        this.state = state;
        this.ad = ad;
    }

    public static PostTransmissionEvent imageProgress(Ad ad, int imagesUploaded, int imageCount) {
        PostTransmissionEvent event = new PostTransmissionEvent(State.IMAGE_PROGRESS, ad);
        event.imagesUploaded = imagesUploaded;
        event.imageCount = imageCount;
        return event;
    }

    public static PostTransmissionEvent imagesUploaded(Ad ad) {
        return new PostTransmissionEvent(State.IMAGES_UPLOADED, ad);
    }

    /**
     * @param requestCode the notification id of the post, also used by the purchase flow
     */
    public static PostTransmissionEvent completed(Ad ad, int requestCode, Boolean hasPromotions) {
        PostTransmissionEvent event = new PostTransmissionEvent(State.COMPLETED, ad);
        event.requestCode = requestCode;
        event.hasPromotions = hasPromotions;
        return event;
    }

    /**
     * Without an error result the post just failed. With one, a network failure carries no
     * intent, and any other error opens the ad's form with the server message.
     */
    public static PostTransmissionEvent failed(Ad ad, ApiErrorResult errorResult, String key) {
        if (errorResult == null) {
            return new PostTransmissionEvent(State.FAILURE, ad);
        }
        PostTransmissionEvent event = new PostTransmissionEvent(State.ERROR, ad);
        Intent intent = null;
        if (errorResult.getErrorCode() != ApiErrorCode.NETWORK_FAILURE_ERROR) {
            Bundle args = new Bundle();
            args.putString("failedPostErrorMessage", errorResult.getMessage());
            intent = new Intent(AppContext.getInstance(), ad.hasId() ? EditAdActivity.class : PostActivity.class);
            intent.putExtra("failedPostKey", key);
            intent.putExtra("args", args);
        }
        event.error = new PostError(errorResult, intent);
        return event;
    }

    public Ad getAd() {
        return ad;
    }

    public boolean isSuccess() {
        return state == State.COMPLETED;
    }

    public boolean isFailure() {
        return state == State.FAILURE;
    }

    public boolean isError() {
        return state == State.ERROR;
    }

    /**
     * The images are all uploaded and the ad itself is being sent.
     */
    public boolean isCompleting() {
        return state == State.IMAGES_UPLOADED;
    }

    /**
     * True for a completed post.
     */
    public boolean isValid() {
        return isSuccess();
    }

    public int imagesUploaded() {
        return imagesUploaded;
    }

    public int imageCount() {
        return imageCount;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Whether the completed post has promotions; null when not given.
     */
    public Boolean isPartner() {
        return hasPromotions;
    }

    public PostError getError() {
        return error;
    }
}
