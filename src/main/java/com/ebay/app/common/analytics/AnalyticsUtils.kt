/*
 * Keeps process-wide analytics state and fills AnalyticsTracker objects with shared custom
 * dimensions. populateAnalyticsData sets the logged-in flag on dimension 23, appends A/B test
 * labels and a Liberty build label to dimension 25, and sets a stored label on dimension 157. A
 * lock-guarded list records recent page view names for lookup by age, and the last non-empty
 * category and location ids are carried into later trackers.
 */
package com.ebay.app.common.analytics

import android.net.Uri
import android.text.TextUtils
import com.ebay.app.abTesting.AbTestsManager
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.sponsoredAd.config.DefaultLibertyConfig
import com.ebay.app.userAccount.UserManager
import com.ebay.core.logging.Logger
import com.ebay.core.logging.StringUtils

/**
 * A collection of util methods for use in analytics
 */
object AnalyticsUtils {

    private val lock = Any()
    /**
     * Oldest name first; each new name is appended at the end, and reads count back from there.
     */
    private var recentPageViews = mutableListOf<String>()

    /**
     * Both start as "-1" and afterwards hold the last non-empty ids seen by
     * applyLastCategoryAndLocation.
     */
    private var lastCategoryId = "-1"
    private var lastLocationId = "-1"

    private val stateUtils = StateUtils()
    private val TAG = Logger.tagFor(AnalyticsManager::class.java)


    @JvmStatic
    fun getRecentPageView(): String {
        return getRecentPageView(0)
    }

    fun populateAnalyticsData(analyticsData: AnalyticsTracker) {
        // Dimension 23 is set outright, while the next four steps append to dimension 25 in this
        // order: AB prefix, hard-coded label, each AbTestsManager label, then the Liberty build.
        addLoggedInLabel(analyticsData)
        addAbTestBaseLabel(analyticsData)
        addAbTestLabel(analyticsData)
        addAbTestsLabels(analyticsData)
        addLibertyLabel(analyticsData)
        addStoredLabel(analyticsData)
    }

    private fun addAbTestLabel(analyticsData: AnalyticsTracker) {
        val abLabel = DefaultAppConfig.getInstance().hardCodedABTestLabel
        if (abLabel.isNotEmpty()) {
            analyticsData.appendCustomDimension(25, abLabel);
        }
    }

    private fun addAbTestsLabels(analyticsData: AnalyticsTracker) {
        val list = AbTestsManager.getAbLabelList()
        list.forEach {
            analyticsData.appendCustomDimension(25, it)
        }
    }

    private fun addLibertyLabel(analyticsData: AnalyticsTracker) {
        // Any null along the config chain skips the label, and a blank build id is skipped too.
        var networkConfig: DefaultLibertyConfig? = AppConfig.getInstance()?.getSponsoredAdConfig()?.createLibertyConfig()
        if (networkConfig != null) {
            val buildId = networkConfig.createNetworkConfig().getBuildId()
            if (!buildId.isNullOrBlank()) {
                analyticsData.appendCustomDimension(25, "Lib_$buildId")
            }
        }
    }

    private fun addLoggedInLabel(analyticsData: AnalyticsTracker) {
        val user = UserManager.getInstance()
        val loggedIn = if (user.isLoggedIn()) "Yes" else "No"
        analyticsData.setCustomDimension(23, loggedIn)
    }

    private fun addStoredLabel(analyticsData: AnalyticsTracker) {
        if(!StringUtils.isBlank(stateUtils.getStoredLabel())) {
            analyticsData.setCustomDimension(157, stateUtils.getStoredLabel())
        }
    }

    private fun addAbTestBaseLabel(analyticsData: AnalyticsTracker) {
        val labelPrefix = AbTestsManager.getLabelPrefix()
        if(!TextUtils.isEmpty(labelPrefix)) {
            analyticsData.appendCustomDimension(25, labelPrefix);
        }
    }

    /**
     * Returns the page view name of the page with the given index in the recent page view stack. The zero index is the
     * most recent page view. Returns an empty string if no page view is found.
     */
    @JvmStatic
    fun getRecentPageView(index: Int): String {
        synchronized(lock) {
            if (recentPageViews.isNotEmpty()) {
                // Index counts back from the end and is clamped at the oldest entry: with three
                // names, index 0 reads the last, index 1 the middle one, and index 5 gives max(0,
                // -3) = 0, the oldest.
                val listIndex = Math.max(0, recentPageViews.size - 1 - index)
                return recentPageViews[listIndex]
            }
        }
        return ""
    }

    fun addRecentPageView(recentPageViewName: String) {
        synchronized(lock) {
            recentPageViews.add(recentPageViewName)
            // On the 101st entry the oldest 50 are dropped, leaving the 51 newest in a new list.
            if (recentPageViews.size > 100) {
                recentPageViews = recentPageViews.subList(50, recentPageViews.size).toMutableList()
            }
        }
    }

    fun getVipLabel(ad: Ad?): String {
        if (ad != null) {
            // Preview is checked first, so a preview ad reports pVIP even when it is also expired,
            // deleted or archived.
            return if (ad.isPreviewAd) {
                "pVIP"
            } else if (ad.isExpiredDeletedOrArchived) {
                "eVIP"
            } else {
                "VIP"
            }
        }
        return ""
    }

    fun applyLastCategoryAndLocation(data: AnalyticsTracker) {
        val categoryId = data.getCustomDimension(10)
        val locationId = data.getCustomDimension(12)

        // Empty ids keep the remembered value, so a tracker with category 5 and no location gets 5
        // plus the last location seen, or "-1" if none.
        if (!TextUtils.isEmpty(categoryId)) lastCategoryId = categoryId
        if (!TextUtils.isEmpty(locationId)) lastLocationId = locationId

        data.setCustomDimension(12, lastLocationId)
        data.setCustomDimension(10, lastCategoryId)
    }

    fun onDeeplinkLoaded(deeplinkPath: String, deepLinkUri: Uri?, recentPathUri: Uri?) {
        // Delegate to CampaignStore
        Logger.debug(TAG, "Loaded deep link data, uri: $deepLinkUri referrer: $recentPathUri")
        CampaignStore.storeDeeplinkData(deeplinkPath, deepLinkUri, recentPathUri)
    }
}
