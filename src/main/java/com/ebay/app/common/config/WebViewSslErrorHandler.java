package com.ebay.app.common.config;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * Decides a web view's certificate errors: debug builds (test servers with their own
 * certificates) proceed, release builds cancel the load.
 */
public class WebViewSslErrorHandler {

    public void handleSslError(boolean debugMode, SslErrorHandler handler, SslError error) {
        if (debugMode) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
