package com.ebay.app.common.location.provider;

/**
 * The source of the site's locations, which the app configuration makes.
 */
public interface LocationProvider {
}
