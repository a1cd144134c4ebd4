/*
 * Builds the Retrofit call that sends an ad to the API, choosing the endpoint from login state and
 * whether the ad already has an id. Before choosing, it may write the user's contact name into the
 * ad, which changes the passed ad object itself.
 */
package com.ebay.app.postAd.transmission

import com.ebay.app.common.categories.PostMetaDataRepository
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.userAccount.UserManager
import retrofit2.Call

internal class PostAdRequestFactory(
        private val apiProxyInterface: ApiService = ApiProxy.getInstance(),
        private val userManager: UserManager = UserManager.getInstance(),
        private val postMetaDataRepository: PostMetaDataRepository = PostMetaDataRepository.getInstance()
) {

    fun createPostAdCall(postAdEvent: PendingPostAd): Call<Ad> {
        val ad = postAdEvent.ad

        // Conditionally add in contact name based on whether there is meta data saying it is supported
        val meta = postMetaDataRepository.getMetadataForCategory(postAdEvent.ad.categoryId)
        // The name is copied when the category has metadata and its flag is anything other than
        // "unsupported". Without metadata, the ad's existing name is left untouched.
        if (meta != null && meta.posterContactNameSupported != "unsupported")
            ad.posterContactName = userManager.contactInformation.name

        return when {
            // A logged-in user with a non-empty ad id goes to updateAdWithToken with that id. A
            // logged-in user without an id goes to updateAdForUser. A logged-out user goes to
            // postAd, which receives the same ad object changed above.
            shouldCreateNewAd(postAdEvent.ad) -> apiProxyInterface.updateAdWithToken(
                    userManager.loggedInUsername,
                    userManager.loggedInUserId,
                    postAdEvent.ad.id,
                    ad)

            isLoggedIn() -> apiProxyInterface.updateAdForUser(
                    userManager.loggedInUsername,
                    userManager.loggedInUserId,
                    ad)

            else -> apiProxyInterface.postAd(postAdEvent.ad)
        }

    }

    /**
     * True only for a logged-in user and an ad whose id is neither null nor empty.
     */
    private fun shouldCreateNewAd(ad: Ad): Boolean = isLoggedIn() && !ad.id.isNullOrEmpty()

    private fun isLoggedIn(): Boolean {
        return userManager.isLoggedIn
    }
}
