/*
 * Feed definition for the new SRP display placeholder, enabled only when the constructor flag is
 * set and Google Play services report available. Priority and frequency both follow the remote
 * config switch in the companion. With it on, they become 6 and 10; with it off, they are the
 * constructor priority (8 by default) and 20.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

open class NewSrpDisplayAdDefinition(private val mEnabled: Boolean,
                                     private val googlePlayServicesManager: GooglePlayServicesManager,
                                     private val mPriority: Int = 8) : FeedAdDefinition() {

    override fun isEnabled() = mEnabled && googlePlayServicesManager.isAvailable()

    /**
     * The switch is read on every call and not cached here, so each getter reflects its value at
     * call time; for example, with the switch on, priority is 6 even if mPriority was passed as 3.
     */
    override fun getPriority() = if (isIncreasedDfpFrequencyEnabled)  6 else mPriority

    override fun getFrequency() = if (isIncreasedDfpFrequencyEnabled) 10 else 20

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.NEW_SRP_DISPLAY_AD)
    }

    companion object {

        // Remote config switch that shows display ads more often on the SRP
        val isIncreasedDfpFrequencyEnabled: Boolean
            get() = FirebaseRemoteConfigManager.getConfig().getBoolean("bSRPIncreasedDFPFrequencyEnabled")
    }
}
