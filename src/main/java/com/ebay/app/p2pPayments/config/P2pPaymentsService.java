package com.ebay.app.p2pPayments.config;

import android.net.Uri;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.p2pPayments.urls.UrlResolver;

/**
 * Resolves the PayPal pages the payments server sends (account linking, step-up checks) into the
 * URLs the app opens.
 */
public class P2pPaymentsService implements UrlResolver {

    private final P2pPaymentsHandler handler;
    private final AppContext appContext;
    private final AppSettings appSettings;

    public P2pPaymentsService(P2pPaymentsHandler handler, AppContext appContext, AppSettings appSettings) {
        this.handler = handler;
        this.appContext = appContext;
        this.appSettings = appSettings;
    }

    @Override
    public Uri resolve(String url) {
        return Uri.parse(url);
    }
}
