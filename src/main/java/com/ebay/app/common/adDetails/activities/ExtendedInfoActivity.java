package com.ebay.app.common.adDetails.activities;

import android.content.Intent;

import com.ebay.app.common.activities.WebViewActivity;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.extendedInfo.ExtendedInfo;
import com.ebay.app.common.utils.AppContext;

/**
 * The page of one of an ad's extended infos (a vehicle report, for example), shown in the web
 * view under the vehicle report title.
 */
public class ExtendedInfoActivity extends WebViewActivity {

    public static Intent createIntent(ExtendedInfo extendedInfo, Ad ad) {
        return new Intent(AppContext.getInstance(), ExtendedInfoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("WebViewContent", "VehicleReport")
                .putExtra("WebViewUrl", extendedInfo.getUrl())
                .putExtra("ad", ad);
    }
}
