package com.ebay.app.postAd.activities

import android.content.Intent
import android.os.Bundle
import com.ebay.app.R
import com.ebay.app.common.adDetails.AdDetailsLoader
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.utils.AppContext
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.app.postAd.events.RefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * Editing one of the user's ads (extra "adId"), taken from My Ads. A failed edit comes back with
 * the ad that failed.
 */
class EditAdActivity : PostAdActivity() {

    private var loadingAd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra("failedPostKey")) {
            val ad = MyAdsRepository.getInstance().getAd(intent.getStringExtra("adId"))
            if (ad != null) {
                setAd(ad)
                if (!ad.detailsLoaded) {
                    loadDetails(ad)
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    /** A listed ad lacks its details: the form waits for them (isLoadingAd) and refreshes when they come. */
    private fun loadDetails(ad: Ad) {
        loadingAd = true
        AdDetailsLoader().loadOwnAd(ad, object : AdDetailsLoader.AdDetailsCallback {
            override fun onAdLoaded(loaded: Ad) {
                loaded.detailsLoaded = true
                loadingAd = false
                setAd(loaded)
                EventBus.getDefault().post(RefreshEvent())
            }

            override fun onError(errors: ApiErrorResult) = finish()
        })
    }

    override fun isLoadingAd(): Boolean = loadingAd

    override fun getActivityTitle(): String? = getString(R.string.post_edit_title)

    override fun isEditMode(): Boolean = true

    companion object {
        @JvmStatic
        fun createIntent(adId: String): Intent =
            Intent(AppContext.getInstance(), EditAdActivity::class.java).putExtra("adId", adId)
    }
}
