package com.ebay.app.postAd.transmission

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.events.AdUpdatedEvent
import com.ebay.app.postAd.models.DraftAd
import org.greenrobot.eventbus.EventBus

/**
 * Hands the changes the post steps make to an ad on: a new ad is kept as the draft, the form is
 * told to show the ad again, and the post steps' analytics carry the ad.
 */
class AdTransmitter @JvmOverloads constructor(
    private val draftAd: DraftAd = DraftAd.getInstance(),
    private val eventBus: EventBus = EventBus.getDefault()
) {

    /** A new ad (one without an id) is kept as the draft; an edited ad is not a draft. */
    fun saveAdDraft(ad: Ad) {
        if (!ad.hasId()) {
            draftAd.ad = ad
        }
    }

    fun saveAdLocation(ad: Ad, locationId: String?) {
        ad.locationId = locationId
        saveAdDraft(ad)
    }

    /** The form shows the ad again. */
    fun refreshAd(ad: Ad) {
        eventBus.post(AdUpdatedEvent())
    }

    fun applyLocationChange(ad: Ad) {
        saveAdDraft(ad)
        refreshAd(ad)
    }

    /** The location step saved a precise address. */
    fun setPreciseLocation(ad: Ad) = applyLocationChange(ad)

    /** The location step saved only the area of the address. */
    fun setFuzzyLocation(ad: Ad) = applyLocationChange(ad)

    fun trackAction(ad: Ad, action: String) {
        AnalyticsTracker().setAd(ad).sendEvent(action)
    }

    /** The hit has no event value, so [value] is not sent. */
    fun trackEvent(ad: Ad, action: String, label: String, value: Int) {
        trackEventWithDimensions(ad, action, label, value, emptyMap())
    }

    fun trackEventWithDimensions(ad: Ad, action: String, label: String, value: Int, dimensions: Map<Int, String>) {
        val tracker = AnalyticsTracker().setAd(ad).setLabel(label)
        dimensions.forEach { (index, dimension) -> tracker.setCustomDimension(index, dimension) }
        tracker.sendEvent(action)
    }

    /** The campaign dimension (index [CAMPAIGN_DIMENSION]) of a flow opened from a reminder. */
    fun buildDimensions(campaign: String): Map<Int, String> = mapOf(CAMPAIGN_DIMENSION to campaign)

    companion object {
        const val CAMPAIGN_DIMENSION = 1
    }
}
