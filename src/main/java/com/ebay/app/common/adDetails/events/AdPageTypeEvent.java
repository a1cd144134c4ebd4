/*
 * Pairs an Ad with the PageType it belongs to; both are fixed at construction, and
 * AdPageLabelEvent builds on this class.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.models.ad.Ad;

public class AdPageTypeEvent {
    private Ad ad;
    private PageType pageType;

    public AdPageTypeEvent(Ad ad, PageType pageType) {
        this.ad = ad;
        this.pageType = pageType;
    }

    public PageType getPageType() {
        return pageType;
    }

    public Ad getAd() {
        return ad;
    }
}
