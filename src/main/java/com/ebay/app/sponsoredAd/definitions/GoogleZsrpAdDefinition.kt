/*
 * Overrides two of the three ZSRP hooks: display gets a Google display provider and text gets a
 * Google top-ad provider. The top placement is not overridden, so ZsrpAdDefinition.select still
 * builds it from an EmptyAdProvider.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.googleAd.providers.GoogleDisplayAdProvider
import com.ebay.app.sponsoredAd.googleAd.providers.GoogleTopAdProvider
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

class GoogleZsrpAdDefinition : ZsrpAdDefinition() {

    override fun getDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleDisplayAdProvider(paramData))

    override fun getTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleTopAdProvider(paramData))
}
