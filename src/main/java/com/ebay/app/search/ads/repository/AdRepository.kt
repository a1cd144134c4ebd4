package com.ebay.app.search.ads.repository

import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.ad.Ad

/**
 * The ads of each saved search: the ones in its latest results and the ones the user has seen. A
 * saved search has new results while its latest results hold an ad not seen yet.
 */
class AdRepository {
    private val latest = HashMap<String, Set<String>>()
    private val seen = HashMap<String, Set<String>>()

    /** The results of a background check of the search. */
    @Synchronized
    fun saveResults(savedSearchId: String, adList: AdList) {
        saveAds(savedSearchId, adList.adList)
    }

    /** The ads the search's results show now. */
    @Synchronized
    fun saveAds(savedSearchId: String, ads: List<Ad>?) {
        latest[savedSearchId] = ads.orEmpty().mapNotNull { it.id }.toSet()
    }

    @Synchronized
    fun markAsSeen(savedSearchId: String) {
        seen[savedSearchId] = latest[savedSearchId].orEmpty()
    }

    @Synchronized
    fun hasNewResults(savedSearchId: String): Boolean {
        val seenIds = seen[savedSearchId].orEmpty()
        return latest[savedSearchId].orEmpty().any { it !in seenIds }
    }

    @Synchronized
    fun remove(savedSearchId: String) {
        latest.remove(savedSearchId)
        seen.remove(savedSearchId)
    }

    @Synchronized
    fun clear() {
        latest.clear()
        seen.clear()
    }
}
