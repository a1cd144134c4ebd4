/*
 * Contract for a feed ad slot: whether it shows, its priority, and the ad it creates, which may be
 * null.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.ad.Ad

public abstract class AbstractAdDefinition {
    abstract fun isEnabled(): Boolean

    abstract fun getPriority(): Int

    abstract fun createAd(): Ad?
}
