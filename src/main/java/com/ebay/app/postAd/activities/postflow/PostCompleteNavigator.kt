/*
 * Handles navigation out of the post-complete screen. It builds the completion fragment from the
 * activity's extras, and sends both the Up button and explicit requests to the My Ads screen.
 */
package com.ebay.app.postAd.activities.postflow

import android.os.Bundle
import android.view.MenuItem
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.postAd.activities.PostCompleteActivity
import com.ebay.app.postAd.fragments.PostCompleteFragment

class PostCompleteNavigator(private val activity: PostCompleteActivity, private val extras: Bundle?) {

    fun createFragment(): BaseFragment {
        return PostCompleteFragment().apply {
            arguments = extras
        }
    }

    fun navigateToMyAds(): Boolean {
        activity.gotoActivity(MyAdsActivity::class.java)
        // Finishes this activity after starting My Ads, and returns true to mark the event as
        // consumed.
        activity.finish()
        return true
    }

    fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> return navigateToMyAds()
            else -> return false
        }
    }
}
