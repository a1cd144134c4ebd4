/*
 * Screen shown after an ad has been posted. Its content fragment, menu handling and back
 * navigation are all delegated to PostCompleteNavigator. createIntent builds the launch intent,
 * and the navigator reads that bundle back from arguments.
 */
package com.ebay.app.postAd.activities

import android.content.Intent
import android.view.MenuItem
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.postAd.activities.postflow.PostCompleteNavigator
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.internals.AnkoInternals

class PostCompleteActivity : BaseActivity2() {
    /**
     * Created on first use, so arguments must already be available when the fragment or menu first
     * needs it.
     */
    private val presenter by lazy { PostCompleteNavigator(this, arguments) }

    override fun getInitialFragment(): BaseFragment = presenter.createFragment()

    override fun getActivityLayoutResId(): Int = R.layout.post_complete_activity

    override fun getActivityTitle(): String? = null

    override fun isShowTitleEnabled(): Boolean = false

    override fun configureSupportActionBar() {
        // Nothing is configured when the layout has no toolbar.
        mActionBarToolbar?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())
                setHomeButtonEnabled(isHomeButtonEnabled())
                setDisplayShowTitleEnabled(isShowTitleEnabled())
                updateActionBarTitle()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The navigator gets first claim on the item, and the default handling runs only if it
        // returns false.
        return presenter.handleMenuItem(item)
                || super.onOptionsItemSelected(item)
    }

    /**
     * Back always goes to My Ads rather than to the previous screen.
     */
    override fun onBackPressed() {
        presenter.navigateToMyAds()
    }

    override fun atTopLevelScreen(): Boolean = false

    companion object {

        fun createIntent(ad: Ad, isUserManagedAd: Boolean): Intent {
            // isNewAd is always true here. The bundle is nested under the "args" extra, and the
            // application instance serves as the context.
            val arguments = bundleOf("ad" to ad,
                    "isNewAd" to true,
                    "isUserManagedAd" to isUserManagedAd)
            return AnkoInternals.createIntent(DefaultAppInstance.getInstance(),
                    PostCompleteActivity::class.java, arrayOf("args" to arguments))
        }
    }
}
