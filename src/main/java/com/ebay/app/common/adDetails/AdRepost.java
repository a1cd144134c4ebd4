package com.ebay.app.common.adDetails;

import android.os.Bundle;

import com.ebay.app.common.adDetails.events.AdBundleEvent;
import com.ebay.app.common.adDetails.events.AdResponseEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Reposts an expired ad by posting it again. The ad the server answers with (under its new id)
 * is posted as an AdBundleEvent; a failure as an AdResponseEvent with the old ad.
 */
public class AdRepost {
    private final Ad ad;
    private final ApiService api;

    public AdRepost(Ad ad) {
        this(ad, ApiProxy.getInstance());
    }

    AdRepost(Ad ad, ApiService api) {
        this.ad = ad;
        this.api = api;
    }

    public void repost() {
        repost(new Bundle());
    }

    /** The event of the reposted ad carries the given extras. */
    public void repost(final Bundle extras) {
        api.postAd(ad).enqueue(new ApiCallback<Ad>() {
            @Override
            public void onSuccess(Ad reposted) {
                EventBus.getDefault().post(new AdBundleEvent(reposted, extras));
            }

            @Override
            public void onFail(ApiErrorResult error) {
                EventBus.getDefault().post(new AdResponseEvent(ad, error));
            }
        });
    }
}
