package com.ebay.app.common.adDetails.views;

/**
 * Picks the views of the ad details screen; regional configs return their own factory.
 */
public class AdDetailsViewFactory {
}
