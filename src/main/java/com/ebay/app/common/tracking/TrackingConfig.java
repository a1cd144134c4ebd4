package com.ebay.app.common.tracking;

/**
 * Settings of the app's tracking; {@link Default} is what the app configuration makes.
 */
public interface TrackingConfig {

    class Default implements TrackingConfig {
    }
}
