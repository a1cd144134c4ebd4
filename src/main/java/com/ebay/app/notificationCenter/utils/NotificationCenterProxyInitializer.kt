package com.ebay.app.notificationCenter.utils

import com.belrevex.notificationCenter.NotificationCenter
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.notificationCenter.repositories.NotificationCenterRepository
import com.ebay.app.userAccount.UserManager
import io.reactivex.Completable

/**
 * Builds the notification center of the signed-in user: it loads the user's notification list of
 * the site's region into the repository, and empties the repository when stopped.
 */
class NotificationCenterProxyInitializer(
    private val repository: NotificationCenterRepository = NotificationCenterRepository.getInstance(),
    private val userManager: UserManager = UserManager.getInstance()
) {
    fun create() = NotificationCenter(
        Completable.defer {
            ApiProxy.getInstance()
                .getNotificationCenter(AppConfig.getInstance().defaultLocationId.toInt(), userManager.token)
                .doOnSuccess { repository.update(it) }
                .ignoreElement()
        },
        { repository.clear() }
    )
}
