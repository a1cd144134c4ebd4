/*
 * An ad request that passes its type and parameter data unchanged to AdRequest.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.sponsoredAd.models.DfpParamData

class FallbackAdRequest(type: Int, dfpParamData: DfpParamData) : AdRequest(type, dfpParamData)
