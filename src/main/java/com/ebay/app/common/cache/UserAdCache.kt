package com.ebay.app.common.cache

/**
 * Stores ad IDs mapped to user IDs, plus a set of known user IDs.
 */
object UserAdCache {

    private val adIdsByUserId = HashMap<String, String>()
    private val userIds = HashSet<String>()

    /**
     * One ad ID per user; a later call replaces the earlier one.
     */
    fun putAdId(userId: String, adId: String) {
        adIdsByUserId[userId] = adId
    }

    fun addUserId(userId: String) {
        userIds.add(userId)
    }

    fun hasUserId(userId: String): Boolean {
        return userIds.contains(userId)
    }

    fun getAdId(userId: String): String {
        // Unknown users get an empty string rather than null.
        return adIdsByUserId[userId] ?: ""
    }

}
