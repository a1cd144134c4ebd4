/*
 * Decides whether the notification center should run based on login state, and starts or stops it
 * through NotificationCenterProxy. It also reports whether the feature is enabled by config or
 * forced through StateUtils. Dependencies default to app singletons but can be passed in. A shared
 * instance is created lazily through a nested holder.
 */
package com.ebay.app.notificationCenter.utils

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.notificationCenter.config.NotificationCenterConfig
import com.ebay.app.userAccount.UserManager

class NotificationCenterUtils(
    private val userManager: UserManager = UserManager.getInstance(),
    private val notificationCenterUpdater: NotificationCenterProxy = NotificationCenterProxy(),
    private val notificationCenterConfig: NotificationCenterConfig = DefaultAppConfig.getInstance().notificationCenterConfig,
    private val stateUtils: StateUtils = StateUtils()
) {
    /**
     * Being logged in starts the center, and being logged out stops it.
     */
    fun refresh() = setActive(userManager.isLoggedIn())

    fun setActive(active: Boolean) {
        if (active) {
            notificationCenterUpdater.start()
        } else {
            notificationCenterUpdater.stop()
        }
    }

    /**
     * Either flag alone is enough to enable the feature.
     */
    fun isEnabled() = notificationCenterConfig.isNotificationCenterEnabled ||
        stateUtils.isNotificationCenterForced()

    private object Holder {
        val instance = NotificationCenterUtils()
    }

    companion object {
        @JvmStatic
        val instance by lazy { Holder.instance }
    }
}
