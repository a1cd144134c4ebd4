package com.ebay.app.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ebay.app.common.adDetails.activities.AdDetailsActivity;
import com.ebay.app.common.models.ad.Ad;

/**
 * The ad page for one ad on its own (deep links, message box): the ad comes as "ad" in the "args"
 * extra, often known only by id, and is loaded before it shows.
 */
public class SingleAdDetailsActivity extends AdDetailsActivity {

    public static void start(Context context, String adId) {
        Bundle args = new Bundle();
        args.putParcelable("ad", new Ad(adId));
        Intent intent = new Intent(context, SingleAdDetailsActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }
}
