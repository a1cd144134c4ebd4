package com.ebay.app.common.location;

/**
 * The location picker's default settings.
 */
public class DefaultLocationSettings implements LocationSettings {
}
