/*
 * Rebuilds an ad list so that a SaveSearchNudge follows the organic ad at which a running counter
 * reaches 23, with the counter starting from the given index. Ads are copied into a temporary
 * list, each organic ad advances the counter, and the caller's list is then cleared and refilled
 * with the result.
 */
package com.ebay.app.common.adapters.viewholders

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SaveSearchNudge

class SaveSearchNudgeInserter(private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance()) {

    fun insertNudges(adList: MutableList<Ad>, indexOfAdBeforeCheckedAd: Int) {
        // Nothing to insert once the checked position lies past the nudge position
        if (!appConfig.isSaveSearchNudgeEnabled() ||
            indexOfAdBeforeCheckedAd > 23)
            return

        var nudgeCheckedAdPosition = indexOfAdBeforeCheckedAd
        val temporaryAdList = ArrayList<Ad>()
        val originalAdsSize = adList.size

        for (index in 0 until originalAdsSize) {
            val ad = adList[index]
            // Looking one ad ahead lets an existing nudge right after this ad block a duplicate.
            val nextAd = if (index + 1 < adList.size) adList[index + 1] else null

            temporaryAdList.add(ad)

            if (ad.isOrganicAd) {
                if (nextAd?.adProvider != AdInterface.AdProvider.SAVE_SEARCH_NUDGE) {
                    // Example: starting at 20, the organic ads see counters 20, 21, 22 and 23, so
                    // the nudge lands after the fourth organic ad; non-organic ads leave the
                    // counter unchanged.
                    addNudge(temporaryAdList, nudgeCheckedAdPosition)
                }
                nudgeCheckedAdPosition++
            }
        }

        adList.clear()
        adList.addAll(temporaryAdList)
    }

    private fun addNudge(temporaryAdList: ArrayList<Ad>, nudgeCheckedAdPosition: Int) {
        if (nudgeCheckedAdPosition == 23) {
            temporaryAdList.add(SaveSearchNudge())
        }
    }
}
