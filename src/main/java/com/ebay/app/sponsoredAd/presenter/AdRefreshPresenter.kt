/*
 * Drives periodic ad refresh: start() arms a timer for refreshIntervalMs, and when it fires on the
 * timer thread it marks itself expired and posts a SponsoredAdRefreshEvent on the event bus.
 * setVisible and onResume later decide whether the view reloads, depending on whether it is
 * attached, visible or on screen.
 */
package com.ebay.app.sponsoredAd.presenter

import com.ebay.app.sponsoredAd.requests.SponsoredAdRefreshEvent
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

/**
 * Schedules a sponsored ad refresh after a fixed delay. When the delay expires a refresh event
 * is posted, and the ad is reloaded once the view is attached and visible.
 */
class AdRefreshPresenter<T : AdRefreshPresenter.View2>(
    private val view: T,
    private val mEventBus: EventBus
) {

    private val refreshTimer = RefreshTimer()

    constructor(view: T) : this(view, EventBus.getDefault())

    fun start() {
        view.showRefreshTimer()
        scheduleRefresh(refreshIntervalMs)
    }

    protected fun refreshIfVisible() {
        if (view.isOnScreen()) {
            refreshView()
        }
    }

    protected fun scheduleRefresh(delay: Long) {
        refreshTimer.schedule(delay)
    }

    /**
     * Reloads only when the view is attached, the caller says visible, and the timer has already
     * fired; otherwise at most beginRefresh() is called.
     */
    fun setVisible(visible: Boolean) {
        if (view.isAttached() && visible) {
            view.beginRefresh()
            if (refreshTimer.isExpired) {
                refreshView()
            }
        }
    }

    protected fun refreshView() {
        if (view.isAttached()) {
            view.reloadAd()
        }
    }

    fun cancelTimer() {
        refreshTimer.cancel()
    }

    fun onResume() {
        refreshIfVisible()
    }

    private fun postRefreshEvent() {
        mEventBus.post(SponsoredAdRefreshEvent())
    }

    val refreshIntervalMs: Long
        get() = 2000L

    interface View2 {
        fun reloadAd()
        fun beginRefresh()
        fun showRefreshTimer()
        fun isOnScreen(): Boolean
        fun isAttached(): Boolean
    }

    inner class RefreshTimer {
        private var timer: Timer? = null
        /**
         * Written on the Timer thread and read on the caller's thread, hence volatile.
         */
        @Volatile
        var isExpired: Boolean = false
            private set

        /**
         * Clears the expired flag and cancels any previous timer so only one refresh is pending; a
         * new Timer is needed because a cancelled java.util.Timer cannot schedule again.
         */
        fun schedule(delay: Long) {
            isExpired = false
            timer?.cancel()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    isExpired = true
                    postRefreshEvent()
                }
            }, delay)
        }

        fun cancel() {
            timer?.cancel()
        }
    }
}
