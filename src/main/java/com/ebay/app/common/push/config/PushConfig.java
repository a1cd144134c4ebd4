package com.ebay.app.common.push.config;

/**
 * Settings of push notifications, which the app configuration makes.
 */
public class PushConfig {

    /**
     * The push sender the app registers with; no site configures one, so it is empty.
     */
    public String getSenderId() {
        return "";
    }
}
