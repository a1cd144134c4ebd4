package com.ebay.app.indexing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.core.logging.Logger
import com.ebay.core.logging.StringUtils
import kotlin.reflect.KClass

open class DeepLinkRouter
(private val externalLinkUri: Uri) : DeepLinkData {

    // Home is the target for any handler that does not set another.
    private var targetActivity: KClass<*> = HomeActivity::class

    private val hostType: ExternalDeepLinkPaths = ExternalDeepLinkPaths.fromHost(externalLinkUri.host)

    // Only fallbackToHome clears this, so a known host that still lands on home, such as a blank
    // ad id, counts as handled.
    private var handled: Boolean = true

    private val extras = Bundle()

    private val userSegmentParam = "user_segment"

    private var requireLogin = false

    private var intentFlags: Int? = null

    // Returns this so the result is read through DeepLinkData. A second call writes the same
    // extras keys again.
    open fun route(): DeepLinkData {

        // We need to flatten the data from the uri into a bundle.
        val deepLinkArgs = Bundle()

        when (hostType) {
            ExternalDeepLinkPaths.SEARCH_HOST -> putSearchArgs(deepLinkArgs)
            ExternalDeepLinkPaths.CATEGORY_HOST -> putBrowseArgs(deepLinkArgs)
            ExternalDeepLinkPaths.LOGIN_HOST -> setLoginTarget()
            ExternalDeepLinkPaths.HOME_HOST -> setHomeTarget()
            ExternalDeepLinkPaths.POST_HOST -> setPostTarget()
            ExternalDeepLinkPaths.VIEW_AD_HOST -> putViewAdArgs(deepLinkArgs, externalLinkUri.lastPathSegment)
            ExternalDeepLinkPaths.MESSAGE_BOX_HOST -> putMessageBoxArgs(deepLinkArgs)
            ExternalDeepLinkPaths.MY_ADS_HOST -> setMyAdsTarget()
            ExternalDeepLinkPaths.MARKETING_CAROUSEL_HOST -> putMarketingArgs(deepLinkArgs)
            else -> fallbackToHome()
        }

        // Must come after the host handlers, since it reads the target and login flag they set.
        populateExtras(deepLinkArgs)

        return this
    }

    override fun isHandled() = handled

    override fun getHost(): String = externalLinkUri.host.orEmpty()

    override fun getExtras() = extras

    override fun getIntentFlags() = intentFlags

    // Read from the uri on each call; null when the user_segment parameter is absent.
    override fun getUserSegment() = externalLinkUri.getQueryParameter(userSegmentParam)

    /**
     * Determine if the search should destination should be the search results screen
     * or the category (browse) screen, then append appropriate args to the deep link
     * args.
     *
     * @param deepLinkArgs Bundle to contain arguments to be added to the destination
     * Activity's bundle.
     */
    protected open fun putSearchArgs(deepLinkArgs: Bundle) {
        val parameters = SearchIndexer().searchParametersFromQuery(externalLinkUri)
        // A blank keyword means there is nothing to search for, so the browse ad list opens;
        // otherwise the search results screen.
        if (StringUtils.isBlank(parameters.keyword)) {
            targetActivity = BrowseAdListActivity::class
        } else {
            targetActivity = SearchAdListActivity::class
        }
        deepLinkArgs.putParcelable("search-parameters", parameters)
    }

    /**
     * Function sets target activity and adds the ad id parameter to the deep link args, if
     * a valid ad id is available.  If not, the target is set to the home page.
     *
     * @param deepLinkArgs Bundle to contain arguments to be added to the destination
     * Activity's bundle.
     */
    protected fun putViewAdArgs(deepLinkArgs: Bundle, adId: String?) {
        // A null or blank segment cannot build an Ad, so home is used, yet the link still counts
        // as handled.
        if (StringUtils.isBlank(adId)) {
            targetActivity = HomeActivity::class
        } else {
            targetActivity = SingleAdDetailsActivity::class
            deepLinkArgs.putParcelable("ad", Ad(adId))
        }
    }

    /**
     * Function sets target activity and adds search parameters for the category id to the deep
     * link args, if a category id is available.  If not, the target is set to the browse page.
     *
     * @param deepLinkArgs Bundle to contain arguments to be added to the destination
     * Activity's bundle.
     */
    private fun putBrowseArgs(deepLinkArgs: Bundle) {
        val catId = externalLinkUri.lastPathSegment

        if (!StringUtils.isBlank(catId)) {
            targetActivity = BrowseAdListActivity::class
            val builder = SearchParametersFactory.Builder()
                    .setCategoryId(catId)
            val locationManager = LocationRepository.getInstance()
            deepLinkArgs.putParcelable(
                    "search-parameters",
                    builder.setLocationIds(locationManager.locationIds).build()
            )
        } else {
            targetActivity = BrowseActivity::class
        }
    }

    private fun setLoginTarget() {
        targetActivity = LoginActivity::class
        // Login and home start in a new task; other targets leave intentFlags null.
        intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    private fun setHomeTarget() {
        targetActivity = HomeActivity::class
        intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    private fun setPostTarget() {
        targetActivity = PostActivity::class
        requireLogin = !UserManager.getInstance().isLoggedIn()
    }

    /**
     * Function sets target activity and adds the chat id is present.  If it is not available,
     * ot is assumed that the/ main message center page is the target
     *
     * @param deepLinkArgs Bundle to contain arguments to be added to the destination
     * Activity's bundle.
     */
    private fun putMessageBoxArgs(deepLinkArgs: Bundle) {
        val chatId = externalLinkUri.lastPathSegment

        // A last segment of "messagebox" is treated as no chat id and opens the message list
        // instead of a chat.
        if (!StringUtils.isBlank(chatId) && chatId != "messagebox") {
            targetActivity = MessageBoxSdkChatActivity::class
            deepLinkArgs.putString("conversation_id", chatId)
        } else {
            targetActivity = MessageBoxSdkActivity::class
        }
    }


    private fun setMyAdsTarget() {
        targetActivity = MyAdsActivity::class
        requireLogin = !UserManager.getInstance().isLoggedIn()
    }

    /**
     * Sets target activity to my ads activity and also adds arg that tells it to start the
     * marketing carousel.
     *
     * @param deepLinkArgs The bundle we're adding args to.
     */
    private fun putMarketingArgs(deepLinkArgs: Bundle) {
        targetActivity = MyAdsActivity::class
        val userManager = UserManager.getInstance()
        // If the user's not logged in, set the flag so login is required first.
        if (!userManager.isLoggedIn()) {
            // This flag is never cleared, so once set it is always written to the extras.
            requireLogin = true
        }
        deepLinkArgs.putBoolean("StartMarketingCarousel", true)
    }

    /**
     * Sets the target activity to the home page because we weren't able to identify an
     * appropriate destination.
     */
    protected fun fallbackToHome() {
        handled = false
        targetActivity = HomeActivity::class
        // The host may be null here, which is logged as is.
        Logger.warn(javaClass.simpleName, "Unrecognized host '${externalLinkUri.host}', going to home page")
    }

    /**
     * Function to populate the output extras bundle with the information we collected about the
     * deep link.
     *
     * @param deepLinkArgs Bundle with the arguments the deep link target will need, like
     * search params or ad id.
     */
    protected fun populateExtras(deepLinkArgs: Bundle) {
        // The target travels as a class name, and the handler args sit nested under "args" so they
        // stay apart from these routing keys.
        extras.putString("activity", targetActivity.java.name)
        if (requireLogin) {
            extras.putBoolean("requireLogin", true)
        }
        extras.putBundle("args", deepLinkArgs)
        extras.putBoolean("com.ebay.app.DeepLink", true)
        // Records which host type was matched, in its string form.
        extras.putString("EcgDeeplinkPathForGa", hostType.toString())
    }

}
