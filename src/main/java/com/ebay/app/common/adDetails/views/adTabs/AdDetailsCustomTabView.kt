/*
 * Shows a tab whose label and optional icon come from an AdSlot and which tags its tab and CTA
 * clicks for analytics. The base class's slot setter runs bindSlot. getAnalyticsBuilder builds the
 * tracker from the slot label, the tab index and the DFP campaign.
 */
package com.ebay.app.common.adDetails.views.adTabs

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.models.ad.adTabs.AdSlot
import com.ebay.app.common.utils.ContextUtils

class AdDetailsCustomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdDetailsTabView(context, attrs, defStyleAttr) {

    override fun bindSlot(slot: AdSlot?) {
        slot?.apply {
            setLabelText(labelText)
            // The icon is loaded only when the slot names one and the hosting activity is not
            // destroyed.
            if (slot.labelIcon.isNotEmpty() && !ContextUtils.isActivityDestroyed(context)) {
                GlideImageLoader.with(context)
                    .load(slot.labelIcon)
                    .Q()
                    .diskCacheStrategy(DiskCacheStrategy.e)
                    .into(labelIconView)
            }
        }
    }

    override fun onTabClick() {
        getAnalyticsBuilder()
            .setEvent("TabClick")
    }

    override fun onCtaClick() {
        getAnalyticsBuilder()
            .setEvent("TabCTAClick")
    }

    private fun getAnalyticsBuilder(): AnalyticsTracker {
        val campaign = dfpParamData?.getDfpCampaign()
        // analyticsLabel is preferred, and labelText is used when analyticsLabel is null or empty.
        val label = if (slot?.analyticsLabel.isNullOrEmpty()) slot?.labelText else slot?.analyticsLabel
        return AnalyticsTracker().setCategory("VIP")
            .setLabel(label)
            .setTabIndex(tabIndex).apply {
                // The campaign is added only when it is not null or empty.
                if (campaign.isNullOrEmpty().not()) setCampaign(campaign)
            }
    }
}
