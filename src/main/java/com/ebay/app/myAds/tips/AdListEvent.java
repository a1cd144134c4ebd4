package com.ebay.app.myAds.tips;

import com.ebay.app.common.models.AdList;

/**
 * Posted when a page of the user's ads has been loaded, with that page.
 */
public class AdListEvent {

    private final AdList adList;

    public AdListEvent(AdList adList) {
        this.adList = adList;
    }

    public AdList getAdList() {
        return adList;
    }
}
