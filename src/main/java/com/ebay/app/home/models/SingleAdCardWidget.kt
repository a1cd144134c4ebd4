/*
 * Home-screen widget that holds one ad with its position and a mutable selection flag, and is
 * ready to display as soon as it is built.
 */
package com.ebay.app.home.models

import com.ebay.app.common.models.ad.Ad

class SingleAdCardWidget(
    val ad: Ad,
    isSelected: Boolean,
    val position: Int
) :
    LandingScreenWidget() {


    var isSelected = isSelected

    /**
     * No loading step exists for this widget, so it starts in READY_TO_DISPLAY.
     */
    init {
        state = State.READY_TO_DISPLAY
    }


    override fun getWidgetType(): WidgetType {
        return WidgetType.SINGLE_AD_CARD
    }

    /**
     * Only the base fields and the ad are compared, so cards for the same ad with different
     * positions or selection compare equal; hashCode uses the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SingleAdCardWidget) return false
        return super.equals(other)
                && other.ad == ad
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + ad.hashCode()
        return result
    }
}
