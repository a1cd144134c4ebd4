package com.ebay.app.common.adapters.viewholders

import android.content.Intent
import android.view.View
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.models.MyAdsPaypalNudge
import com.ebay.app.p2pPayments.activities.PayPalMarketingTutorialActivity

/**
 * This class is the presenter, inspired by the MVP pattern somewhat, and is in charge of binding the view (the view holder)
 * to the model (a MyAdsPaypalNudge).
 */
class PaypalNudgePresenter (val view: MyAdsPaypalNudgeViewHolder) {
    fun bind(nudge: MyAdsPaypalNudge) {
        // Read once so the card, the dismiss container and the listener all follow the same
        // answer.
        val shouldBeDisplayed = nudge.shouldBeDisplayed()

        // The card and the dismiss container are never both visible; both are GONE when the nudge
        // should not be displayed.
        view.cardVisibility = if (shouldBeDisplayed && !nudge.dismissed) View.VISIBLE else View.GONE
        view.dismissVisibility = if (shouldBeDisplayed && nudge.dismissed) View.VISIBLE else View.GONE

        // Only a visible card gets a listener; null clears the listener on recycled holders.
        view.clickListener = if (!shouldBeDisplayed || nudge.dismissed) {
            null
        } else {
            View.OnClickListener {
                trackLearnMore()
                val intent = Intent(view.context, PayPalMarketingTutorialActivity::class.java)
                view.context.startActivity(intent)
            }
        }

        // Posted on every bind that shows the card, including rebinds after scrolling.
        if (shouldBeDisplayed && !nudge.dismissed) {
            view.postDismissEvent(nudge)
        }
    }

    private fun trackLearnMore() {
        AnalyticsTracker()
            .setPageName("MyAdsMain")
            .setLabel("origin=LearnMore")
            .sendEvent("P2PPaymentLinkBegin")
    }
}
