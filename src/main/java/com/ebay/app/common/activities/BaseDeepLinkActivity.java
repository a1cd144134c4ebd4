package com.ebay.app.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ebay.app.common.analytics.CampaignStore;
import com.ebay.app.common.startup.SplashScreenActivity;
import com.ebay.core.logging.Logger;

/**
 * Base of the activities a link opens. handleDeepLink turns the link (the intent's data) into the
 * extras the splash screen routes by ("activity", "args", "com.ebay.app.DeepLink"); the splash
 * screen is then started with them and the intent's data, so the app starts as usual and opens the
 * target, and this activity closes. The link is kept as the campaign that brought the user in.
 */
public abstract class BaseDeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleDeepLink(intent);
        Intent splash = new Intent(this, SplashScreenActivity.class);
        if (intent.getExtras() != null) {
            splash.putExtras(intent.getExtras());
        }
        splash.setData(intent.getData());
        startActivity(splash);
        finish();
    }

    /** Puts the target activity and its arguments for the link into the intent's extras. */
    protected abstract void handleDeepLink(Intent intent);

    protected String getLogTag() {
        return Logger.tagFor(getClass());
    }

    /** Keeps the link as the campaign, before it is known whether the app handles it. */
    protected void storeDeepLinkUri(Uri uri) {
        CampaignStore.INSTANCE.storeDeeplinkData("", uri, null);
    }

    /** The handled link under its path, with the referrer it came from. */
    protected void trackDeepLink(String deepLinkPath, Uri uri, Uri referrer) {
        CampaignStore.INSTANCE.storeDeeplinkData(deepLinkPath, uri, referrer);
    }
}
