package com.ebay.app.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Pair
import com.ebay.app.common.location.models.Location
import com.ebay.app.userAccount.models.OauthAuthentication
import com.google.gson.Gson

/**
 * State of the app kept between runs in its own preferences: the chosen locations and search
 * distance, the navigation mode, the nav-bar tutorial flag and the user segment. The flags and
 * cached locations that nothing in the app sets answer their defaults.
 */
class StateUtils @JvmOverloads constructor(private val preferences: SharedPreferences =
                         AppContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)) {

    val isBlocked: Boolean
        get() = false

    val isNearbySupported: Boolean
        get() = true

    val isLocationAllowed: Boolean
        get() = true

    fun getNavigationMode(): Int = preferences.getInt("navigationMode", 0)

    fun setNavigationMode(mode: Int) = preferences.edit().putInt("navigationMode", mode).apply()

    fun setNavBarTutorialSeen(seen: Boolean) = preferences.edit().putBoolean("navBarTutorialSeen", seen).apply()

    /** Once the nav-bar tutorial was seen, it is not offered again. */
    fun isNavBarSuppressed(): Boolean = preferences.getBoolean("navBarTutorialSeen", false)

    fun isNavBarOverridden(): Boolean = false

    fun setUserSegment(segment: String?) = preferences.edit().putString("userSegment", segment).apply()

    /** The user segment set through an external link is sent as an analytics label. */
    fun getStoredLabel(): String? = preferences.getString("userSegment", null)

    fun getLocationIds(): List<String> = split(preferences.getString("locationIds", null))

    fun setLocationIds(locationIds: List<String>) =
            preferences.edit().putString("locationIds", locationIds.joinToString(",")).apply()

    fun getSavedLocationIds(): String? = preferences.getString("locationIds", null)

    fun saveLocationId(locationId: String?) = preferences.edit().putString("savedLocationId", locationId).apply()

    fun getSavedLocationId(): String? = preferences.getString("savedLocationId", null)

    /** The location the poster last chose, else the first of the selected locations. */
    fun getStoredLocationId(): String? = getSavedLocationId() ?: getLocationIds().firstOrNull()

    /** The most recent selection comes first; a selection made again moves to the front. */
    fun addRecentLocations(locationIds: List<String>, searchUuid: String?) {
        val key = locationIds.joinToString(",")
        val recent = getRecentLocations().filter { it.first.joinToString(",") != key }.toMutableList()
        recent.add(0, Pair(locationIds, searchUuid))
        val entries = recent.take(MAX_RECENT_LOCATIONS).map { arrayOf(it.first.joinToString(","), it.second) }
        preferences.edit().putString("recentLocations", Gson().toJson(entries)).apply()
    }

    fun getRecentLocations(): List<Pair<List<String>, String>> {
        val json = preferences.getString("recentLocations", null) ?: return emptyList()
        return Gson().fromJson(json, Array<Array<String?>>::class.java).map { Pair(split(it[0]), it[1]) }
    }

    fun isCurrentLocationSelected(): Boolean = false

    fun getCachedLocation(): Location? = null

    fun getCachedRegionLocation(): Location? = null

    fun getSearchDistance(): String? = preferences.getString("searchDistance", null)

    fun setSearchDistance(distance: String?) = preferences.edit().putString("searchDistance", distance).apply()

    fun getMaxDistance(): String = getSearchDistance() ?: "0"

    fun setKeywordTimestamp(keyword: String?, timestamp: Long) =
            preferences.edit().putLong("keywordTimestamp_$keyword", timestamp).apply()

    fun setSavedSearchThumbnail(savedSearchId: String?, thumbnailUrl: String?) =
            preferences.edit().putString("savedSearchThumbnail_$savedSearchId", thumbnailUrl).apply()

    fun removeSavedSearch(savedSearchId: String?) =
            preferences.edit().remove("savedSearchThumbnail_$savedSearchId").apply()

    fun isEmailEnabled(): Boolean = true

    fun isPhoneEnabled(): Boolean = true

    fun isEmailAllowed(): Boolean = true

    fun isPhoneAllowed(): Boolean = true

    fun isPhoneNumberEnabled(): Boolean = true

    fun isPosterEmailEnabled(): Boolean = true

    fun useZeroRadius(): Boolean = false

    /** Set while the push unsubscribe after a logout is on its way. */
    fun beginLoading() = preferences.edit().putBoolean("logoutUnsubscribePending", true).apply()

    fun endLoading() = preferences.edit().putBoolean("logoutUnsubscribePending", false).apply()

    fun reset() = preferences.edit().remove("logoutUnsubscribePending").apply()

    /** Keeps the newest OAuth answer of the token refresh, as JSON. */
    fun updateOauthAuthentication(authentication: OauthAuthentication?) =
        preferences.edit().putString("oauthAuthentication", authentication?.let { Gson().toJson(it) }).apply()

    fun isLogoutUnsubscribePending(): Boolean = preferences.getBoolean("logoutUnsubscribePending", false)

    fun isNotificationCenterForced(): Boolean = false

    fun isOrganicAdLoggingEnabled(): Boolean = false

    fun isLocalConfigOverrideEnabled(): Boolean = false

    fun isLibertyDisabled(): Boolean = false

    fun isDfpAdDisabled(): Boolean = false

    fun isPartnershipAdDisabled(): Boolean = false

    fun isPrebidAdDisabled(): Boolean = false

    fun isAdsenseAdDisabled(): Boolean = false

    fun isAdsenseShoppingAdDisabled(): Boolean = false

    fun isSmaatoAdDisabled(): Boolean = false

    fun isLibertyAdDisabled(): Boolean = false

    private fun split(ids: String?): List<String> =
            if (ids.isNullOrEmpty()) emptyList() else ids.split(",")

    companion object {
        const val PREFERENCES = "StateUtils"
        private const val MAX_RECENT_LOCATIONS = 5
    }
}
