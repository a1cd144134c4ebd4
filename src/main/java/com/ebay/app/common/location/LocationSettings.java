package com.ebay.app.common.location;

/**
 * Settings of the location picker, which the app configuration makes.
 */
public interface LocationSettings {
}
