package com.ebay.app.postAd

import com.ebay.app.postAd.transmission.PostTransmissionEvent

/**
 * BayTreeEventProcessor processes the BayTree event data.
 * By default it passes this data to BayTreePresenter; subclasses can override
 * processEvent to handle the event data differently.
 */
open class BayTreeEventProcessor(private val presenter: BayTreePresenter? = null) {

    /**
     * With no presenter, as the default is, events are ignored.
     */
    open fun processEvent(event: PostTransmissionEvent) {
        presenter?.handleEvent(event)
    }
}
