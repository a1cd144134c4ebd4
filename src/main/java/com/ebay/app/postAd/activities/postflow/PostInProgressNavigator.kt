/*
 * Handles the in-progress posting screen's Up button. It also picks the success event name
 * reported through ApptentiveWrapper, according to whether the ad is new or edited.
 */
package com.ebay.app.postAd.activities.postflow

import android.os.Bundle
import android.view.MenuItem
import com.ebay.app.common.apptentive.ApptentiveWrapper
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.postAd.activities.PostInProgressActivity

class PostInProgressNavigator(private val activity: PostInProgressActivity, private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(), private val appInstance: DefaultAppInstance = DefaultAppInstance.getInstance()) {

    private var isNewAd = true

    fun restoreState(savedInstanceState: Bundle?) {
        // A fresh start with no saved state, or a bundle without the key, counts as a new ad.
        isNewAd = savedInstanceState == null || savedInstanceState.getBoolean("isNewAd", true)
    }

    fun trackPostSuccess() {
        val engageCallOnPosting = if (isNewAd) "Post_Ad_Success" else "Edit_Ad_Success"
        ApptentiveWrapper.getInstance().engage(appInstance, engageCallOnPosting)
    }

    fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up behaves like Back here and the event is consumed, while other items return
                // false.
                activity.onBackPressed()
                return true
            }
        }
        return false
    }
}
