/*
 * Callback contract for visibility changes, activity creation and sponsored ad display. NoOp gives
 * each callback an empty body, for callers that need a listener but react to none of these events.
 */
package com.ebay.app.common.callbacks

import android.app.Activity
import android.os.Bundle
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement

interface ActivityEventListener {
    fun onVisibilityChanged(isVisible: Boolean)

    fun onActivityCreated(activity: Activity)

    fun onSponsoredAdShown(extras: Bundle, sponsoredAdPlacement: SponsoredAdPlacement, activityName: String)

    class NoOp : ActivityEventListener {
        override fun onVisibilityChanged(isVisible: Boolean) {}

        override fun onActivityCreated(activity: Activity) {}

        override fun onSponsoredAdShown(extras: Bundle, sponsoredAdPlacement: SponsoredAdPlacement, activityName: String) {}
    }
}
