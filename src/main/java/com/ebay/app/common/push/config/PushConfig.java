package com.ebay.app.common.push.config;

import com.ebay.app.R;
import com.ebay.app.common.utils.AppContext;

/**
 * Settings of push notifications, which the app configuration makes.
 */
public class PushConfig {

    /**
     * The push sender the app registers with, from the app's resources.
     */
    public String getSenderId() {
        return AppContext.getContext().getString(R.string.gcm_defaultSenderId);
    }
}
