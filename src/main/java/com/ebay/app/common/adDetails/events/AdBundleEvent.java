/*
 * Pairs an Ad with an Android Bundle in one event object; both are set in the constructor and only
 * read back through getters.
 */
package com.ebay.app.common.adDetails.events;

import android.os.Bundle;

import com.ebay.app.common.models.ad.Ad;

public class AdBundleEvent {
    private Ad ad;
    private Bundle bundle;

    public AdBundleEvent(Ad ad, Bundle bundle) {
        this.ad = ad;
        this.bundle = bundle;
    }

    public Ad getAd() {
        return ad;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
