package com.ebay.app.sponsoredAd.models

import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory

/**
 * The slot of a placement a definition does not serve: it has no providers, so loading it ends in
 * onAdDismissed.
 */
class EmptySponsoredAd : SponsoredAdItem(SponsoredAdParamsFactory.srpDisplayDefaultAd())
