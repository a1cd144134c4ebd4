/*
 * An ad request that forwards its type and parameter data to AdRequest unchanged.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.sponsoredAd.models.DfpParamData

class PlainAdRequest(type: Int, dfpParamData: DfpParamData) : AdRequest(type, dfpParamData)
