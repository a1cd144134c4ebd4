package com.ebay.app.common.location.provider;

/**
 * The locations come from the API's location tree (LocationRepository).
 */
public class DefaultLocationProvider implements LocationProvider {
}
