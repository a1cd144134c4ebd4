package com.ebay.app.userAccount.base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the account screens (registration): a fragment stack whose app bar a screen may hide,
 * a progress spinner that blocks the screen while a request runs, and the no-network snackbar.
 */
abstract class UserAccountActivity : BaseActivity2() {
    private var blockingProgressBar: View? = null

    override fun configureSupportActionBar() {
        setupAppBarLayout()
    }

    /** Sets the app bar up; a screen overrides it to show or hide the bar. */
    protected open fun setupAppBarLayout() {
        super.configureSupportActionBar()
    }

    fun hideAppBar() {
        supportActionBar?.hide()
    }

    fun showAppBar() {
        supportActionBar?.show()
    }

    /** A spinner over the whole screen; the screen takes no touches until it is hidden. */
    fun showBlockingProgressBar() {
        if (blockingProgressBar != null) return
        val overlay = FrameLayout(this).apply {
            isClickable = true
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        findViewById<ViewGroup>(android.R.id.content)?.addView(overlay,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        blockingProgressBar = overlay
    }

    fun hideBlockingProgressBar() {
        blockingProgressBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        blockingProgressBar = null
    }

    fun showNoNetworkSnackBar() {
        Snackbar.make(rootView, R.string.NoNetworkError, Snackbar.LENGTH_LONG).show()
    }
}
