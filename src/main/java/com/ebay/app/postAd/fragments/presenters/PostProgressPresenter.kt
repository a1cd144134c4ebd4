/*
 * Relays post-transmission events to the progress screen. onResume marks the shared draft as new
 * or edited and consumes any sticky PostTransmissionEvent, so an event posted while the screen was
 * away is still handled. onPostEvent removes the sticky copy and routes by state to the purchase
 * flow, success, failure, error handling or a progress update. Call restoreState first: without it
 * isNewAd stays true and ad stays null, so trackSponsoredAd posts nothing.
 */
package com.ebay.app.postAd.fragments.presenters

import android.content.Intent
import android.os.Bundle
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.featurePurchase.PostAdFeatureIntents
import com.ebay.app.postAd.fragments.PostProgressView
import com.ebay.app.postAd.models.DraftAd
import com.ebay.app.postAd.transmission.PostTransmissionEvent
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.requests.DefaultAdRequest
import org.greenrobot.eventbus.EventBus

class PostProgressPresenter(
    private val view: PostProgressView,
    private val appConfig: SponsoredAdConfig2 = SponsoredAdConfig2.getInstance(),
    private val eventBus: EventBus = EventBus.getDefault()
) {

    private var ad: Ad? = null
    private var isNewAd = true

    fun restoreState(bundle: Bundle?) {
        // A null bundle or a missing key means a new ad; only an explicit false marks an edit.
        isNewAd = bundle == null || bundle.getBoolean("isNewAd", true)
        ad = bundle?.getParcelable("ad")
    }

    fun trackSponsoredAd() {
        ad?.let { ad ->
            if (appConfig.isBrowseEnabled()) {
                val paramData = DfpParamData(SponsoredAdPlacement.SYI_POST_SUCCESS_BOTTOM, ad.categoryId, ad.locationId, null)

                // The request is posted on the event bus for the post-success bottom placement,
                // keyed by the ad's category and location.
                eventBus.post(DefaultAdRequest(paramData))
            }
        }
    }

    fun onResume() {
        DraftAd.getInstance().setNewAd(isNewAd)

        // getStickyEvent returns null when nothing was posted, and then nothing is handled.
        eventBus.getStickyEvent(PostTransmissionEvent::class.java)?.let(::onPostEvent)
    }

    fun onPostEvent(event: PostTransmissionEvent) {
        // The sticky copy is removed first, so the same event is not replayed on the next
        // onResume.
        eventBus.removeStickyEvent(PostTransmissionEvent::class.java)
        when {
            // Eligibility is checked before plain success, so an eligible successful post goes to
            // purchase and never reaches showAdSuccess.
            event.isSuccess && PostAdFeatureIntents(event.ad).isEligibleForPurchase() -> showPurchaseFlow(event)
            event.isSuccess -> showAdSuccess(event.ad)
            event.isFailure -> showPostFailure()
            event.isError -> handleError(event)
            else -> showProgress(event)
        }
    }

    private fun showPurchaseFlow(event: PostTransmissionEvent) {
        view.startActivity(PostAdFeatureIntents(event.ad)
            .createIntent(event.getRequestCode(), false))
        view.finish()
    }

    private fun showAdSuccess(ad: Ad) {
        view.showAdSuccess(ad)
    }

    private fun showPostFailure() {
        view.showPostFailure()
    }

    private fun handleError(event: PostTransmissionEvent) {
        val error = event.error
        // Only the network-failure code is shown in place. Any other error, including a null one,
        // falls through to the error's intent.
        if (error?.errorResult?.errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            view.showNetworkFailure(error)
        } else {
            startNextScreen(error?.intent)
        }
    }

    private fun startNextScreen(intent: Intent?) {
        // A null intent starts nothing and leaves the screen open.
        intent?.let {
            view.startActivity(it)
            view.finish()
        }
    }

    private fun showProgress(event: PostTransmissionEvent) {
        val context = view.context

        val title = context?.getString(R.string.postInProgressTitle) ?: ""
        // Both strings get the uploaded and total image counts as text, for example "2" and "5".
        // isCompleting chooses the completing wording, and a null context gives empty strings.
        val content = if (event.isCompleting())
            context?.getString(R.string.postAsyncProgressCompletingContent,
                event.imagesUploaded().toString(), event.imageCount().toString()) ?: ""
        else
            context?.getString(R.string.postAsyncProgressImageContent,
                event.imagesUploaded().toString(), event.imageCount().toString()) ?: ""

        view.showProgress(title, content)
    }

}
