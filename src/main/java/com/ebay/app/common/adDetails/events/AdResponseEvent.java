/*
 * Pairs an Ad with an ApiErrorResult so both travel in one event; the fields are set only in the
 * constructor and read through getters.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;

public class AdResponseEvent {
    private Ad ad;
    private ApiErrorResult response;

    public Ad getAd() {
        return ad;
    }

    public ApiErrorResult getResponse() {
        return response;
    }

    public AdResponseEvent(Ad ad, ApiErrorResult response) {
        this.ad = ad;
        this.response = response;
    }
}
