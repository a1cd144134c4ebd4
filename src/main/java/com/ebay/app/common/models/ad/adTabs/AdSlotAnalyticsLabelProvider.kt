package com.ebay.app.common.models.ad.adTabs

/**
 * The label analytics reports for an ad page tab: its analytics label, else its label text.
 */
open class AdSlotAnalyticsLabelProvider {
    open fun getLabel(slot: AdSlot): String =
        if (slot.analyticsLabel.isNullOrEmpty()) slot.labelText else slot.analyticsLabel
}
