/*
 * Wraps a single Ad, set in the constructor and returned by getAd.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.common.models.ad.Ad;

public class AdEvent {
    private Ad ad;

    public AdEvent(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
