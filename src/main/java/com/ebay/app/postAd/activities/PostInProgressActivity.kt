/*
 * Screen shown while an ad is being posted. It hosts PostProgressView and passes the same
 * arguments to both the fragment and PostInProgressNavigator. Each finish() records a post success
 * through the navigator.
 */
package com.ebay.app.postAd.activities

import android.os.Bundle
import android.view.MenuItem
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.postAd.activities.postflow.PostInProgressNavigator
import com.ebay.app.postAd.fragments.PostProgressView

class PostInProgressActivity : BaseActivity2() {
    private val presenter by lazy { PostInProgressNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after super.onCreate, from the same arguments that the fragment receives.
        presenter.restoreState(arguments)
    }

    override fun getInitialFragment(): BaseFragment {
        return PostProgressView().apply { arguments = this@PostInProgressActivity.arguments }
    }

    override fun getActivityTitle(): String {
        return getString(R.string.Post)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return presenter.handleMenuItem(item)
                || super.onOptionsItemSelected(item)
    }

    /**
     * Every path that finishes this screen is tracked, including the back press below.
     */
    override fun finish() {
        presenter.trackPostSuccess()
        super.finish()
    }

    override fun onBackPressed() {
        // Back opens PostActivity instead of returning to the previous screen, and then finishes
        // this screen, which also triggers trackPostSuccess.
        gotoActivity(PostActivity::class.java)
        finish()
    }

    override fun atTopLevelScreen(): Boolean {
        return false
    }
}
