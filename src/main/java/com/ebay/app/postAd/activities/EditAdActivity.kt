package com.ebay.app.postAd.activities

import android.content.Intent
import android.os.Bundle
import com.ebay.app.R
import com.ebay.app.common.utils.AppContext
import com.ebay.app.myAds.repositories.MyAdsRepository

/**
 * Editing one of the user's ads (extra "adId"), taken from My Ads. A failed edit comes back with
 * the ad that failed.
 */
class EditAdActivity : PostAdActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra("failedPostKey")) {
            val ad = MyAdsRepository.getInstance().getAd(intent.getStringExtra("adId"))
            if (ad != null) {
                setAd(ad)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun getActivityTitle(): String? = getString(R.string.post_edit_title)

    override fun isEditMode(): Boolean = true

    companion object {
        @JvmStatic
        fun createIntent(adId: String): Intent =
            Intent(AppContext.getInstance(), EditAdActivity::class.java).putExtra("adId", adId)
    }
}
