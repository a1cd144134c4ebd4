package com.ebay.app.sponsoredAd.models

import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement

/**
 * The parameters of a DFP ad request.
 */
class DfpParamData(val placement: SponsoredAdPlacement? = null)
