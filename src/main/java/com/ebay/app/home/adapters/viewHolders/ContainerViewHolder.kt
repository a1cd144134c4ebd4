package com.ebay.app.home.adapters.viewHolders

import android.view.View
import android.view.ViewGroup
import com.ebay.app.common.utils.extensions.removeFromExistingParent
import com.ebay.app.home.models.SponsoredAdWidget

open class ContainerViewHolder(private val container: View) :
    BaseViewHolder<SponsoredAdWidget>(container), SponsoredAdWidget.VisibilityListener {

    private var sponsoredAd: SponsoredAdWidget? = null
    /**
     * Both margins start at 0, so a restore before any clear applies zero margins.
     */
    private var savedTopMargin: Int? = 0
    private var savedBottomMargin: Int? = 0

    override fun bind(item: SponsoredAdWidget) {
        item?.let { sponsoredAd = it }
        updateAdView()
    }

    open fun containerGroup(): ViewGroup? {
        return container as? ViewGroup
    }

    open fun secondaryGroup(): ViewGroup? {
        return null
    }

    private fun updateAdView() {
        val group = containerGroup()
        val secondaryGroup = secondaryGroup()

        val adView = sponsoredAd?.takeIf { it.hasAd() }?.getAdView()

        // Attach the sponsored ad view to the container
        if (adView != null && group != null) {
            group.visibility = View.VISIBLE
            // The secondary group is INVISIBLE rather than GONE, so it still takes up layout space
            // behind the ad.
            secondaryGroup?.visibility = View.INVISIBLE

            // The ad view is re-attached only when it is not already the first child. A View can
            // have only one parent, so it is detached from its old parent first.
            if (group.getChildAt(0) != adView) {
                // Ensure the views are setup correctly
                adView.removeFromExistingParent()
                group.removeAllViews()
                group.addView(adView)

                // Restore margins cleared while no ad was shown
                saveAndApplyMargins()
            }
        }

        // Setup the ad to recognize visibility changes
        sponsoredAd?.takeIf { it.hasAd() }?.setVisibilityListener(this)

        // Clear margins when ad is not available
        if (sponsoredAd?.hasAd() == false) {
            // This runs only when sponsoredAd is non-null and has no ad. With a null sponsoredAd
            // the margins stay as they are.
            clearMargins()
        }
    }

    /**
     * Restores the saved margins if they are currently cleared
     */
    private fun saveAndApplyMargins() {
        (container.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            // Only restore if margins are currently zero
            if (params.topMargin == 0 && params.bottomMargin == 0) {
                // Margins are restored only when both are zero, so non-zero margins set elsewhere
                // are kept.
                params.topMargin = savedTopMargin ?: 0
                params.bottomMargin = savedBottomMargin ?: 0
            }
        }
    }

    /**
     * Clears margins from the layout params and saves the current values
     */
    private fun clearMargins() {
        (container.layoutParams as ViewGroup.MarginLayoutParams).let {
            // The current values are saved only when the margins are not already cleared.
            if (it.topMargin != 0 || it.bottomMargin != 0) {
                savedTopMargin = it.topMargin
                savedBottomMargin = it.bottomMargin
            }
            it.topMargin = 0
            it.bottomMargin = 0
        }
    }

    override fun onAdVisibilityChanged() {
        clearMargins()
    }
}
