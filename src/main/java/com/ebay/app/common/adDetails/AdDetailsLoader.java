package com.ebay.app.common.adDetails;

import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Loads an ad's details from the server and hands the loaded ad, or the error, to a callback on
 * the main thread (the answer arrives on a background thread; the callers are screens).
 */
public class AdDetailsLoader {

    public interface AdDetailsCallback {
        void onAdLoaded(Ad ad);

        void onError(ApiErrorResult errors);
    }

    private final ApiService api;

    public AdDetailsLoader() {
        this(ApiProxy.getInstance());
    }

    AdDetailsLoader(ApiService api) {
        this.api = api;
    }

    public void loadAd(String adId, final AdDetailsCallback callback) {
        api.getAd(adId).enqueue(new ApiCallback<Ad>() {
            @Override
            public void onSuccess(Ad ad) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
            }

            @Override
            public void onFail(ApiErrorResult error) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
            }
        });
    }

    /**
     * The signed-in user's own ad, loaded by its id.
     */
    public void loadOwnAd(Ad ad, AdDetailsCallback callback) {
        loadAd(ad.getId(), callback);
    }
}
