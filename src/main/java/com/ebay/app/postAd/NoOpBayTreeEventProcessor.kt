/*
 * Event processor that drops every PostTransmissionEvent, leaving the view unchanged.
 */
package com.ebay.app.postAd

import com.ebay.app.postAd.transmission.PostTransmissionEvent

class NoOpBayTreeEventProcessor(): BayTreeEventProcessor(){
    override fun processEvent(event: PostTransmissionEvent) {
        //Do nothing
    }
}
