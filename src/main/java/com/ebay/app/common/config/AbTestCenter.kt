package com.ebay.app.common.config

/**
 * Answers which side of the app's running A/B tests this installation is on.
 */
interface AbTestCenter {
    val isUserRatingsEnabled: Boolean

    fun isTestChatAnalyticsV2Treatment(): Boolean
}
