package com.ebay.app.abTesting

import com.ebay.core.logging.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

private class ReloadTask(private val service: ScheduledExecutorService) : Runnable {
    override fun run() {
        Logger.debug(AbTestScheduler.getLogTag(), "reloading ab tests")
        AbTestsManager.reloadAbTests()
        // The task reschedules itself after each run; an exception in reloadAbTests skips this
        // line and ends the chain.
        service.schedule(this, AbTestScheduler.getReloadInterval(), TimeUnit.MILLISECONDS)
    }
}

/**
 * Schedule reloading and application of AB test settings from firebase remote config.
 */
class AbTestScheduler {
    fun scheduleReload() {
        // Each call starts a new executor with its own independent reload chain.
        val service = Executors.newSingleThreadScheduledExecutor()
        service.schedule(ReloadTask(service), getReloadInterval(), TimeUnit.MILLISECONDS)
    }

    companion object {
        private val logTag = Logger.tagFor(AbTestsManager::class.java)

        // reload tests every 15 minutes, capped at one hour, plus one minute
        private val reloadInterval: Long = Math.min(3600000L, 1000 * 60 * 15L) + 60000

        fun getLogTag(): String = logTag
        fun getReloadInterval(): Long = reloadInterval
    }
}
