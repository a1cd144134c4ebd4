/*
 * Fills a post-ad notification builder with fee or promote actions. populateBuilder wraps the ad
 * in PostAdFeatureIntents and passes it to addPromoteActions. That method picks a variant from
 * purchase eligibility and whether the ad is payable, then attaches a PendingIntent that launches
 * the wrapper's intent.
 */
package com.ebay.app.postAd.transmission

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.ResourceRetriever
import com.ebay.app.featurePurchase.PostAdFeatureIntents

/**
 * This class builds notifications intended to be shown to the user
 * after posting an ad, and populates them with different actions that
 * can be taken - like promoting the ad, or resolving some payment issue.
 */

class PromoteNotificationBuilder(private val mResourceRetriever: ResourceRetriever = AppContext.getInstance()) : PromoteNotifier {

    override fun populateBuilder(builder: NotificationCompat.Builder, ad: Ad, requestCode: Int) {
        addPromoteActions(builder, PostAdFeatureIntents(ad), requestCode)
    }

    fun addPromoteActions(builder: NotificationCompat.Builder, promoteAdWrapper: PostAdFeatureIntents, requestCode: Int) {
        // Both action branches dereference this with !!, so they depend on it being non-null
        // whenever the wrapper reports eligibility.
        val promoteIntent = promoteAdWrapper.createIntent(requestCode)

        // An eligible, payable ad gets fee title, text and big text naming the ad title, plus a
        // TapToResolve action.
        if (promoteAdWrapper.isEligibleForPurchase() && promoteAdWrapper.ad?.isPayable == true) {
            promoteAdWrapper.ad?.let {
                val title = it.title
                builder.setContentTitle(mResourceRetriever.getString(R.string.postAsyncSuccessWithFeeTitle, title))
                        .setContentText(mResourceRetriever.getString(R.string.postAsyncSuccessWithFeeContent, title))
                        .setStyle(NotificationCompat.BigTextStyle().bigText(mResourceRetriever.getString(R.string.postAsyncSuccessWithFeeContent, title)))
                        .addAction(
                                R.drawable.ic_up_arrow,
                                mResourceRetriever.getString(R.string.TapToResolve),
                                createPromotePendingIntent(it, promoteIntent!!))
            }

        } else {
            // An eligible but non-payable ad only gets a sub text and a Promote action. An
            // ineligible ad leaves the builder unchanged.
            if (promoteAdWrapper.isEligibleForPurchase()) {
                builder.setSubText(mResourceRetriever.getString(R.string.ConsiderFaster))
                        .addAction(
                                R.drawable.ic_up_arrow,
                                mResourceRetriever.getString(R.string.Promote),
                                createPromotePendingIntent(promoteAdWrapper.ad!!, promoteIntent!!)
                        )
            }
        }
    }

    private fun createPromotePendingIntent(ad: Ad, intent: Intent): PendingIntent {
        // The request code is hashed from the ad id plus "promote", for example "123promote", so
        // each ad has its own PendingIntent slot. FLAG_UPDATE_CURRENT then refreshes the extras of
        // an existing one for the same ad. The requestCode argument only feeds createIntent, not
        // this slot.
        return PendingIntent.getActivity(AppContext.getInstance(), (ad.id + "promote").hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
