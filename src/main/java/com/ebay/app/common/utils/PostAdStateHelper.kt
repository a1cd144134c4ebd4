package com.ebay.app.common.utils

import com.ebay.app.postAd.events.ApiErrorEvent
import com.ebay.app.postAd.events.CategoryMetadataEvent
import com.ebay.app.postAd.events.PosterGenderEvent
import com.ebay.app.postAd.events.PostingFeeEvent
import org.greenrobot.eventbus.EventBus

/**
 * The state the post form leaves on the event bus (sticky metadata, errors, fee and gender of the
 * last ad); a new ad starts without it.
 */
object PostAdStateHelper {

    @JvmStatic
    fun reset() {
        val eventBus = EventBus.getDefault()
        eventBus.removeStickyEvent(CategoryMetadataEvent::class.java)
        eventBus.removeStickyEvent(ApiErrorEvent::class.java)
        eventBus.removeStickyEvent(PostingFeeEvent::class.java)
        eventBus.removeStickyEvent(PosterGenderEvent::class.java)
    }
}
