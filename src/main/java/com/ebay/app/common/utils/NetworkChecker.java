package com.ebay.app.common.utils;

import com.ebay.app.common.networking.NetworkUtils;

/**
 * Whether the device is online, as an object that can be handed to its users.
 */
public class NetworkChecker {

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AppContext.getContext());
    }
}
