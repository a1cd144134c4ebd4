package com.ebay.app.common.config

/**
 * No test is running: every installation is in the control group.
 */
class DefaultAbTestCenter : AbTestCenter {
    override val isUserRatingsEnabled: Boolean = false

    override fun isTestChatAnalyticsV2Treatment(): Boolean = false
}
