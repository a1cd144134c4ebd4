package com.ebay.app.abTesting

import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * Interface of AB test that has its own ptg value.
 */
interface DfpTrackingAbTest {
    /**
     * ptg value to send to dfp, used when [usePtgValue] returns true.
     */
    fun getPtg(): String

    /**
     * Whether to use the ptg value with given params.
     */
    fun usePtgValue(dfpParamData: DfpParamData): Boolean
}
