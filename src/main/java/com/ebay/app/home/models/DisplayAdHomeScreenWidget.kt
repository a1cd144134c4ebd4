package com.ebay.app.home.models

import com.ebay.app.common.models.ad.Ad

/**
 * A sponsored display ad placed in the home feed's ads (an ad of the HOME_FEED_DISPLAY_AD provider)
 * at the given index of the feed's page.
 */
class DisplayAdHomeScreenWidget(val ad: Ad, val index: Int, val pageNumber: Int) : LandingScreenWidget() {

    override fun getWidgetType(): WidgetType = WidgetType.DISPLAY_AD

    override fun equals(other: Any?): Boolean = super.equals(other) && (other as DisplayAdHomeScreenWidget).ad == ad

    override fun hashCode(): Int = 31 * super.hashCode() + ad.hashCode()
}
