/*
 * Adds a text label to the ad-and-page-type event; the two-argument constructor keeps the default
 * empty string, and the three-argument one stores whatever label is passed.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.models.ad.Ad;

public class AdPageLabelEvent extends AdPageTypeEvent {
    private String label = "";

    public AdPageLabelEvent(Ad ad, PageType pageType) {
        super(ad, pageType);
    }

    public AdPageLabelEvent(Ad ad, String label, PageType pageType) {
        super(ad, pageType);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
