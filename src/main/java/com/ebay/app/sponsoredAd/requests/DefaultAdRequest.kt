/*
 * An ad request built from parameter data alone, with its type fixed at 0.
 */
package com.ebay.app.sponsoredAd.requests

import com.ebay.app.sponsoredAd.models.DfpParamData

class DefaultAdRequest(dfpParamData: DfpParamData) : AdRequest(0, dfpParamData)
