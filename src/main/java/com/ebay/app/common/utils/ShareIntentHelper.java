package com.ebay.app.common.utils;

import android.content.Intent;

import com.ebay.app.common.models.ad.Ad;

/**
 * Builds the intent that shares an ad through one app: the ad's title and its public web page.
 */
public class ShareIntentHelper {

    /** The ad's link to its public web page. */
    private static final String PUBLIC_WEBSITE_REL = "self-public-website";

    public static Intent createShareIntent(Ad ad, String packageName) {
        String link = ad.getLinks() != null ? ad.getLinks().get(PUBLIC_WEBSITE_REL) : null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, ad.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, link != null ? ad.getTitle() + " " + link : ad.getTitle());
        return intent;
    }
}
