/*
 * Fetches user profiles on the IO scheduler through a ReactiveWrapper keyed by user id, so
 * concurrent requests for one profile share a single call. Each Single takes the first profile
 * emitted, or the error.
 */
package com.ebay.app.messageBoxSdk.reactiveWrappers

import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserProfile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Users' profiles from the server as Singles; loads of one profile running at the same time share
 * one request.
 */
class RxUserProfileRepository(
        private val apiService: ApiService = ApiProxy.getInstance(),
        private val userManager: UserManager = UserManager.getInstance()
) {

    private val profiles = ReactiveWrapper<String, UserProfile> { userId ->
        Observable.fromCallable {
            val response = apiService.getUserProfileById(userId).execute()
            // A null body, such as on an HTTP error status, fails the stream with the status code.
            response.body() ?: throw RuntimeException("Profile of $userId could not be loaded: HTTP ${response.code()}")
        }.subscribeOn(Schedulers.io())
    }

    fun getUserProfile(userId: String): Single<UserProfile> = profiles.get(userId).firstOrError()

    /**
     * Reads the signed-in user's id at call time, not when the repository is built.
     */
    fun getLoggedInUserProfile(): Single<UserProfile> = getUserProfile(userManager.loggedInUserId)
}
