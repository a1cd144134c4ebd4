package com.ebay.app.p2pPayments.urls;

import android.net.Uri;

/**
 * Turns a URL the payments server sent into the one the app opens.
 */
public interface UrlResolver {
    Uri resolve(String url);
}
