/*
 * An ad-list entry whose isSavedSearch flag follows the saved search creations and deletions that
 * SavedSearchManager reports. It subscribes when constructed, and destroy must be called to remove
 * both subscriptions again.
 */
package com.ebay.app.search.models

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.savedSearch.manager.SavedSearchListener
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch

/**
 * Type of Ad that shows a nudge to save the current search.
 */
class SaveSearchNudge : Ad(), SavedSearchListener.CreatedListener, SavedSearchListener.DeletedListener {
    var isSavedSearch = false

    init {
        SavedSearchManager.addDeletedListener(this)
        SavedSearchManager.addCreatedListener(this)
    }

    override fun resume() {
    }

    override fun pause() {
    }

    override fun getAdProvider() = AdInterface.AdProvider.SAVE_SEARCH_NUDGE

    override fun destroy() {
        SavedSearchManager.removeDeletedListener(this)
        SavedSearchManager.removeCreatedListener(this)
    }

    /**
     * Any creation sets the flag, whichever search was saved, and any later deletion clears it.
     */
    override fun onSavedSearchCreated(search: SavedSearch?, index: Int) {
        isSavedSearch = true
    }

    override fun onSavedSearchDeleted(search: SavedSearch?) {
        isSavedSearch = false
    }

    // All nudges compare equal, regardless of their saved state.
    override fun equals(other: Any?) = other is SaveSearchNudge

    /**
     * Every instance returns the same hash, which keeps hashCode consistent with equals treating
     * all nudges as equal.
     */
    override fun hashCode(): Int {
        return SaveSearchNudge::class.java.hashCode()
    }
}
