/*
 * Sends reply-to-seller chat analytics events for an ad. Each public method builds a tracker
 * through newAnalyticsBuilder and then sends one named event. The builder attaches the ad, the
 * common parameters, the most recent page view and the conversation id as a custom dimension.
 */
package com.ebay.app.messageBox.analytics

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.analytics.AnalyticsUtils
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.userAccount.models.UserRatings

class ChatAnalytics {
    fun trackChatSuccess(ad: Ad, conversationId: String) {
        newAnalyticsBuilder(ad, conversationId).sendEvent("R2SChatSuccess")
    }

    fun trackChatBegin(ad: Ad, userRatings: UserRatings?) {
        // No conversation id is passed when the chat begins, so the dimension is set to null.
        val analyticsBuilder = newAnalyticsBuilder(ad, null)

        userRatings?.let {
            // Example: an average of 4.5 from 12 ratings adds
            // "posterRating=4.5;posterRatingCount=12;". Without ratings nothing is added.
            analyticsBuilder.addCustomParams("posterRating=${it.averageRating};posterRatingCount=${it.ratingCounts.total};")
        }

        analyticsBuilder.sendEvent("R2SChatBegin")
    }

    fun trackChatContinue(ad: Ad, conversationId: String) {
        newAnalyticsBuilder(ad, conversationId).sendEvent("R2SChatContinue")
    }

    private fun newAnalyticsBuilder(ad: Ad, conversationId: String?): AnalyticsTracker {
        return AnalyticsTracker().setAd(ad)
                .addCommonParams()
                .setPageName(AnalyticsUtils.getRecentPageView())
                // 144 is the conversation id custom field
                .setCustomDimension(144, conversationId)
    }
}
