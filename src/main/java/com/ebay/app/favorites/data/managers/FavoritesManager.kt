/*
 * The contract for watchlist storage. Adds and removes answer through AdCallback with the ad.
 * loadFavorites takes an item offset and a count and answers with an AdList or an ApiErrorResult.
 * isFavorite answers at once.
 */
package com.ebay.app.favorites.data.managers

import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.result.ApiErrorResult

/**
 * The watchlist: adds and removes ads, and loads a page of them.
 */
interface FavoritesManager {
    fun addFavorite(newAd: Ad, callback: AdCallback)

    fun removeFavorite(deletedAd: Ad, callback: AdCallback)

    fun loadFavorites(start: Int, count: Int, callback: AdListCallback)

    fun isFavorite(ad: Ad): Boolean

    interface AdCallback {
        fun onComplete(ad: Ad)
    }

    interface AdListCallback {
        fun onSuccess(adList: AdList)

        fun onFailure(error: ApiErrorResult)
    }
}
