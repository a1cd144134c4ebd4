package com.ebay.app.myAds.performanceTips;

/**
 * The tip provider the regional config uses; it gives the default advice.
 */
public class RegionalAdPerformanceTipProvider extends DefaultAdPerformanceTipProvider {
}
