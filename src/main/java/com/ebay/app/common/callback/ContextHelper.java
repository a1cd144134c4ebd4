package com.ebay.app.common.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages outside the app, in the user's browser, from the context it was made with. For a
 * page that ends in a result (PayPal account linking), the owner sets the app URIs that tell of a
 * timeout or a cancel; they are handed to the page as its timeoutUri and cancelUri.
 */
public class ContextHelper {
    private Context context;
    private Uri timeoutUri;
    private Uri cancelUri;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /** The owner is done with the helper: it lets go of the context. */
    public void release() {
        context = null;
    }

    public void launchUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setTimeoutUri(Uri timeoutUri) {
        this.timeoutUri = timeoutUri;
    }

    public void setCancelUri(Uri cancelUri) {
        this.cancelUri = cancelUri;
    }

    /** Opens a page that ends in a result, telling it where to send a timeout or a cancel. */
    public void launch(String url) {
        Uri.Builder page = Uri.parse(url).buildUpon();
        if (timeoutUri != null) page.appendQueryParameter("timeoutUri", timeoutUri.toString());
        if (cancelUri != null) page.appendQueryParameter("cancelUri", cancelUri.toString());
        launchUrl(page.build().toString());
    }

    /** The owner no longer waits for a result: the result URIs are dropped. */
    public void stop() {
        timeoutUri = null;
        cancelUri = null;
    }
}
