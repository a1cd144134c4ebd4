package com.ebay.app.home.models

import com.ebay.app.common.models.ad.Ad

/**
 * A sponsored text ad placed in the home feed's ads (an ad of the HOME_FEED_TEXT_AD provider) at
 * the given index of the feed's page.
 */
class TextAdHomeScreenWidget(val ad: Ad, val index: Int, val pageNumber: Int) : LandingScreenWidget() {

    override fun getWidgetType(): WidgetType = WidgetType.TEXT_AD

    override fun equals(other: Any?): Boolean = super.equals(other) && (other as TextAdHomeScreenWidget).ad == ad

    override fun hashCode(): Int = 31 * super.hashCode() + ad.hashCode()
}
