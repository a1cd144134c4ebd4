package com.ebay.app.externalPartner;

import android.net.Uri;

import com.ebay.app.common.adDetails.events.OpenUrlEvent;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.models.ad.Ad;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies to a partner's (ZipRecruiter) job ad: the ad's page on the partner's site is handed to
 * the ad page, which opens it. An ad without a valid link is left alone.
 */
public class ZipRecruiterApplyHandler {

    public void apply(Ad ad, boolean track) {
        Uri uri = ad.getZipRecruiterAdExternalWebsiteUri();
        if (uri == null) {
            return;
        }
        if (track) {
            new AnalyticsTracker().setAd(ad).setLabel("ZipRecruiter").sendEvent("R2SExternalBegin");
        }
        EventBus.getDefault().post(new OpenUrlEvent(uri.toString()));
    }
}
