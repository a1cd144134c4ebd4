package com.ebay.app.sponsoredAd.models

import android.net.Uri
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters

/**
 * Builds the query part of an AdSense request: what the ads are about (the search keyword or the
 * ad's title) and, for a page of results, which page and what kind of list it is.
 */
class SponsoredAdQueryBuilder {

    fun fromSearchParameters(searchParameters: SearchParameters): String = query(searchParameters.keyword)

    fun fromAd(ad: Ad): String = query(ad.title)

    /** pageIndex counts from 0; AdSense pages count from 1. */
    fun fromPage(pageIndex: Int, searchParameters: SearchParameters, page: SponsoredAdTrackingPage): String =
        query(searchParameters.keyword) + "&adPage=" + (pageIndex + 1) + "&page=" + page.name

    private fun query(text: String?): String = "q=" + Uri.encode(text ?: "")
}
