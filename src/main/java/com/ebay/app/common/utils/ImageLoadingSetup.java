package com.ebay.app.common.utils;

import com.bumptech.glide.Glide;

/**
 * Makes sure the image loader is set up with the app context before it is first used.
 */
public class ImageLoadingSetup {

    private static volatile boolean initialized;

    public static void ensureInitialized() {
        if (!initialized) {
            Glide.get(AppContext.getContext());
            initialized = true;
        }
    }
}
