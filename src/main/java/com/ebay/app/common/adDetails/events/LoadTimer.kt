package com.ebay.app.common.adDetails.events

class LoadTimer {
    /**
     * Wall-clock milliseconds at construction; elapsed time is measured from here.
     */
    val createdAt = System.currentTimeMillis()
}
