/*
 * Pairs a boolean flag with an Ad; the flag has a getter, while the ad is only stored.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.common.models.ad.Ad;

public class AdFlagEvent {
    private boolean flag;
    private Ad ad;

    public boolean getFlag() {
        return flag;
    }

    public AdFlagEvent(boolean flag, Ad ad) {
        this.flag = flag;
        this.ad = ad;
    }
}
