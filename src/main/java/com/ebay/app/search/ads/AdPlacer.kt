/*
 * Declares how ads are inserted into results from a start position, read back by position, and
 * found by provider.
 */
package com.ebay.app.search.ads

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters

interface AdPlacer {
    fun insertAds(ads: List<Ad>, searchParameters: SearchParameters, startPosition: Int)
    fun getAd(position: Int): Ad?
    fun findAd(ads: List<Ad>?, adProvider: AdInterface.AdProvider?): Ad?
}
