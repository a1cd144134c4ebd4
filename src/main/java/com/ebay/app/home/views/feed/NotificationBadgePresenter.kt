package com.ebay.app.home.views.feed

import com.ebay.app.abTesting.HomeFeedAbTest
import com.ebay.app.notificationCenter.repositories.NotificationCenterRepository
import com.ebay.app.notificationCenter.utils.NotificationCenterUtils
import com.ebay.app.userAccount.UserManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable

class NotificationBadgePresenter(
        private val view: NotificationBadgeView,
        private val repository: NotificationCenterRepository = NotificationCenterRepository.getInstance(),
        private val notificationCenterUtils: NotificationCenterUtils = NotificationCenterUtils.instance,
        private val userManager: UserManager = UserManager.getInstance(),
        private val homeFeedAbTest: HomeFeedAbTest = HomeFeedAbTest(),
        private val unreadChangeDisposable: CompositeDisposable = CompositeDisposable()
) {
    interface NotificationBadgeView {
        fun setBadgeText(text: String)
        fun showInactiveIcon()
        fun showActiveIcon()
        fun showUnreadBadge()
        fun showBadgeCount()
        fun hideBadge()
        fun hideBadgeCount()
        fun clearBadge()
    }

    /**
     * The first refresh runs during construction, so the view must accept calls as soon as this
     * presenter is built.
     */
    init {
        refresh()
    }

    fun refresh() {
        if (shouldShowBadge()) {
            val unreadDisposable = repository
                    .getUnreadCount()
                    .doOnNext { updateUnreadCount(it) }.subscribe()
            // Subscriptions are collected in the composite so onStop can act on them together.
            unreadDisposable.addTo(unreadChangeDisposable)

            view.showUnreadBadge()
            updateBadgeVisibility()
        } else {
            view.hideBadge()
        }
    }

    fun onResume() {
        refresh()
    }

    fun onStop() {
        unreadChangeDisposable.clear()
    }

    fun showNotifications() {
        view.clearBadge()
    }

    private fun updateUnreadCount(count: Int) {
        // Zero or negative counts hide the number rather than showing "0".
        if (count > 0) {
            view.showBadgeCount()
            setBadgeCount(count)
        } else {
            view.hideBadgeCount()
        }
    }

    private fun formatBadgeText(count: Int): String {
        // Keeps the badge to at most two characters: 5 shows "5", 12 shows "9+".
        return (if (count > 9) "9+" else count.toString())
    }

    private fun setBadgeCount(count: Int) {
        val text = formatBadgeText(count)
        view.setBadgeText(text)
    }

    /**
     * Needs both the feature switch and a logged-in user; otherwise the badge is hidden and no
     * count is subscribed.
     */
    private fun shouldShowBadge(): Boolean = notificationCenterUtils.isEnabled()
            && userManager.isLoggedIn()

    private fun updateBadgeVisibility() {
        if (homeFeedAbTest.isHomeFeedTestOn()) {
            view.showActiveIcon()
        } else {
            view.showInactiveIcon()
        }
    }
}
