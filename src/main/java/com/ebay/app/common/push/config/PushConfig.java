package com.ebay.app.common.push.config;

/**
 * Settings of push notifications, which the app configuration makes.
 */
public class PushConfig {
}
