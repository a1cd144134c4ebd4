package com.ebay.app.messageBox.analytics

import com.ebay.app.common.analytics.AnalyticsBuilder
import com.ebay.app.common.analytics.AnalyticsUtils
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.userAccount.models.UserRatings

class ChatAnalytics {
    fun trackChatSuccess(ad: Ad, conversationId: String) {
        newAnalyticsBuilder(ad, conversationId).track("R2SChatSuccess")
    }

    fun trackChatBegin(ad: Ad, userRatings: UserRatings?) {
        // No conversation exists yet when a chat begins, so the conversation id field is null.
        val analyticsBuilder = newAnalyticsBuilder(ad, null)

        userRatings?.let {
            analyticsBuilder.withUserRatings(it)
        }

        analyticsBuilder.track("R2SChatBegin")
    }

    fun trackChatContinue(ad: Ad, conversationId: String) {
        newAnalyticsBuilder(ad, conversationId).track("R2SChatContinue")
    }

    private fun newAnalyticsBuilder(ad: Ad, conversationId: String?): AnalyticsBuilder {
        return AnalyticsBuilder().withAd(ad)
                .withDefaults()
                .withPageView(AnalyticsUtils.getRecentPageView())
                // 144 is the conversation id custom field
                .addCustomField(144, conversationId)
    }
}
