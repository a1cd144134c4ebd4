package com.ebay.app.notificationCenter.repositories

import com.ebay.app.notificationCenter.models.NotificationList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * The user's notification center as last loaded. Subscribers of the unread count get the
 * current count and every later one, on the main thread.
 */
class NotificationCenterRepository {

    private val unreadCount = BehaviorSubject.createDefault(0)

    fun getUnreadCount(): Observable<Int> = unreadCount.observeOn(AndroidSchedulers.mainThread())

    fun update(notifications: NotificationList) {
        unreadCount.onNext(notifications.notifications.count { !it.isRead })
    }

    fun clear() {
        unreadCount.onNext(0)
    }

    companion object {
        private val repository by lazy { NotificationCenterRepository() }

        @JvmStatic
        fun getInstance(): NotificationCenterRepository = repository
    }
}
