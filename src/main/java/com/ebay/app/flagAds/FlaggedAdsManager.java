package com.ebay.app.flagAds;

import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.Callback2;
import com.ebay.app.flagAds.database.FlaggedAdsDatabase;
import com.ebay.app.flagAds.models.raw.RawFlagAdBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages flagging Ads from a user
 * We persist each flagged Ad's ID locally
 */
public class FlaggedAdsManager {

    private ApiService api;
    /**
     * A single thread runs inserts and deletes in submission order, so a delete queued after a
     * failed request always runs after the earlier insert.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public FlaggedAdsManager() {
        this(ApiProxy.getInstance());
    }

    private FlaggedAdsManager(ApiService api) {
        this.api = api;
    }

    /**
     * Check if user has already flagged an Ad
     * @return true if flagged or false if not
     */
    public boolean isAdFlagged(String adId) {
        // Reads on the calling thread, so an insert still queued on the executor may not be
        // visible yet.
        return new FlaggedAdsDatabase().isFlagged(adId);
    }

    /**
     * Attempts to flag Ad, and reports the result via the callback
     * @param adId the adId of the ad to flag
     * @param reason the reason for flagging
     * @param callback notified with result of success or error
     */
    public void flagAd(final String adId, String reason, String email, String comment, final Callback2<Void> callback) {
        // persist Ad flagged in database
        saveFlaggedAd(adId);

        final RawFlagAdBody body = new RawFlagAdBody(email, reason, comment);

        api.flagAd(adId, body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(aVoid);
            }

            @Override
            public void onFail(ApiErrorResult apiErrorResult) {
                // Queued behind the insert from saveFlaggedAd, so the row is removed even if the
                // insert had not run yet.
                removeFlaggedAd(adId);
                callback.onFail(apiErrorResult);
            }
        });
    }

    /**
     * Save Ad as flagged in local database
     */
    private void saveFlaggedAd(final String adId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FlaggedAdsDatabase database = new FlaggedAdsDatabase();
                database.insertFlaggedAd(adId);
            }
        });
    }

    /**
     * Remove Ad as flagged in local database
     */
    private void removeFlaggedAd(final String adId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FlaggedAdsDatabase database = new FlaggedAdsDatabase();
                database.deleteFlaggedAd(adId);
            }
        });
    }
}
