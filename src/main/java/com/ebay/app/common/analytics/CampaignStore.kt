package com.ebay.app.common.analytics

import android.net.Uri

/**
 * The campaign that brought the user in (a deep link or an opened push notification), kept until
 * the next page view reports it.
 */
object CampaignStore {

    var campaign: CampaignInfo? = null
        private set

    /** A push notification of the given channel was opened; trackingUri carries its utm values. */
    fun saveCampaign(channelId: String, trackingUri: Uri) {
        campaign = CampaignInfo(trackingUri, null)
    }

    /** A deep link was opened, coming from referrerUri if known. */
    fun storeDeeplinkData(deeplinkPath: String, deepLinkUri: Uri?, referrerUri: Uri?) {
        campaign = CampaignInfo(deepLinkUri, referrerUri)
    }

    /** The stored campaign goes with the next page view that has a name. */
    fun shouldAddToPage(pageName: String?): Boolean = campaign != null && !pageName.isNullOrEmpty()

    fun clear() {
        campaign = null
    }
}

/**
 * A campaign's URL (with its utm parameters) and the referrer it came from.
 */
class CampaignInfo(val campaignUrl: Uri?, val referrer: Uri?)
