package com.ebay.app.common.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages outside the app, in the user's browser, from the context it was made with.
 */
public class ContextHelper {
    private Context context;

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
}
