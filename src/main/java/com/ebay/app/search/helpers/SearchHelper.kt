package com.ebay.app.search.helpers

import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.search.models.SearchParameters

/**
 * Rules of a search that several screens share.
 */
open class SearchHelper {

    /**
     * A distance only means something around one location below the root, on a site that searches
     * by distance.
     */
    open fun shouldIgnoreMaxDistance(searchParameters: SearchParameters): Boolean {
        val locationIds = searchParameters.locationIds
        return !AppConfig.getInstance().isDistanceSearchEnabled
                || locationIds.size != 1
                || locationIds[0] == LocationManager.getInstance().rootId
    }

    /** The distance chip is left out where the distance is ignored. */
    open fun shouldHideMaxDistance(searchParameters: SearchParameters): Boolean = shouldIgnoreMaxDistance(searchParameters)

    /**
     * The distance sent with a postcode search: the one the user chose, while a location is saved.
     */
    open fun getDistance(savedLocationIds: String?): String =
        if (savedLocationIds.isNullOrEmpty()) "0" else StateUtils().getMaxDistance()
}
