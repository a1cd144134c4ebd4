package com.ebay.app.common.location.config;

/**
 * Settings of the location picker, which the app configuration makes.
 */
public class LocationHandler {
}
