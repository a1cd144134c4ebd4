package com.ebay.app.search

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.search.savedSearch.manager.SavedSearchManager

/**
 * What the save-search events carry about the user's saved searches: how many there are, as the
 * event's label.
 */
class SaveSearchAnalytics {
    fun addSaveSearchDimensions(tracker: AnalyticsTracker): AnalyticsTracker =
        tracker.setLabel(SavedSearchManager.getInstance().totalCount.toString())
}
