/*
 * Passes start and stop calls through to a NotificationCenter that
 * NotificationCenterProxyInitializer builds on first use.
 */
package com.ebay.app.notificationCenter.utils

import com.belrevex.notificationCenter.NotificationCenter

class NotificationCenterProxy {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create one instance.
     */
    private val notificationCenterLazy = lazy { NotificationCenterProxyInitializer().create() }

    private val notificationCenter: NotificationCenter get() = notificationCenterLazy.value

    fun start() = notificationCenter.start()

    fun stop() = notificationCenter.stop()
}
