package com.ebay.app.analytics;

/**
 * The site's analytics helper, which the app configuration makes.
 */
public class AnalyticsHelper {
}
