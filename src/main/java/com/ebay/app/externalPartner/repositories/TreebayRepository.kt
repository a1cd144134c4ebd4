package com.ebay.app.externalPartner.repositories

/**
 * The state of the partner (Treebay) listings load for the current search. The partner service is
 * not part of this app (see TreebayListingProvider), so no load is ever under way.
 */
class TreebayRepository private constructor() {

    enum class Status { IDLE, LOADING }

    fun getStatus(): Status = Status.IDLE

    companion object {
        private val instance = TreebayRepository()

        @JvmStatic
        fun getInstance(): TreebayRepository = instance
    }
}
