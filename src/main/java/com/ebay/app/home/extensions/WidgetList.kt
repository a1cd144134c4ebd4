/*
 * Counts the widgets in the list whose type is either a single ad card or the sponsored home-feed
 * ad.
 */
package com.ebay.app.home.extensions

import com.ebay.app.home.models.LandingScreenWidget

fun List<LandingScreenWidget>.getSingleAdCount() =
        filter { it.widgetType.equalsAny(LandingScreenWidget.WidgetType.SINGLE_AD_CARD, LandingScreenWidget.WidgetType.SPONSORED_AD_AFSN_HOME_FEED) }.size
