package com.ebay.app.recommendations.activities

import android.content.Intent
import android.os.Bundle
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.adDetails.AdDetailsLoader
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.models.SearchParametersFactory

/**
 * The ads similar to one ad, named by the "ID" its "args" carry: once that ad is loaded, the ad
 * list of its category in its location opens in place of this screen. An ad that can't be loaded
 * just closes it.
 */
class SimilarAdListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdDetailsLoader().loadAd(intent.getBundleExtra("args")?.getString("ID"), object : AdDetailsLoader.AdDetailsCallback {
            override fun onAdLoaded(ad: Ad) = showSimilarAds(ad)

            override fun onError(errors: ApiErrorResult) = finish()
        })
    }

    private fun showSimilarAds(ad: Ad) {
        val parameters = SearchParametersFactory.Builder()
                .setCategoryId(ad.categoryId)
                .setLocationIdCsv(ad.locationId)
                .build()
        startActivity(Intent(this, BrowseAdListActivity::class.java)
                .putExtra("args", Bundle().apply { putParcelable("search-parameters", parameters) }))
        finish()
    }
}
