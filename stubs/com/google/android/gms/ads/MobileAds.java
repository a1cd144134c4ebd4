// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served): there is no ad
// service here, so initializing keeps the platform id and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
