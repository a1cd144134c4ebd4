package com.ebay.app.abTesting

import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * Gives the ptg values to send with a DFP request.
 */
interface PtgValueSource {
    fun getPtgValues(dfpParamData: DfpParamData): Set<String>
}
