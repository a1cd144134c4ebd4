/*
 * Singleton AB test that gates the AFSH adsense channel ID and infinite-scroll sponsored ads on
 * search context. The category and keywords live in companion fields, so every caller shares one
 * search state through the single instance. applySearchParams, or the two setters, must run before
 * getAdSenseChannelId so its check sees the current search. Each getInstance call refreshes the
 * active test group first.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.sponsoredAd.config.AdSenseConfig
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.models.SponsoredAdParams

/**
 * AB test to enable infinite scroll for AFSH
 */
class AfshInfiniteScrollAbTest private constructor() : BaseFirebaseAbTest("sAfshInfiniteScroll", SponsoredAdConfig2.getInstance().getFirebaseTestGroups()) {

    /**
     * When SRP ads are enabled, the adsense channel ID is only returned while in a test group with a
     * matching category and non-empty keywords; otherwise it is empty.
     */
    override fun getAdSenseChannelId(): String {
        val adSenseConfig = AdSenseConfig.getInstance()
        // With SRP ads disabled, the base channel ID passes through unchanged, and the category
        // and keyword check is skipped.
        return if (!adSenseConfig.isSrpAdsEnabled()) {
            super.getAdSenseChannelId()
        } else if (isInAnyTestGroup() && matchesCategory(categoryId) && keywords.isNotEmpty()) {
            super.getAdSenseChannelId()
        } else {
            ""
        }
    }

    /**
     * Whether the category or one of its parents is in the configured category list
     */
    private fun matchesCategory(primaryCategory: String?, config: AdSenseConfig = AdSenseConfig.getInstance()): Boolean {
        // A null or empty category never matches, so with SRP ads enabled the channel ID is then
        // "".
        return if (primaryCategory.isNullOrEmpty()) {
            false
        } else {
            // Matches when the category equals an entry of getExcludedCategories or hasParent
            // reports that entry for it.
            config.getExcludedCategories().any { categoryId ->
                primaryCategory == categoryId || (CategoryManager.getInstance().getItem(primaryCategory) as Category).hasParent(categoryId)
            }
        }
    }

    /**
     * Writes the shared companion field, not per-instance state, and returns this for chaining.
     */
    fun setCategoryId(categoryId: String?): AfshInfiniteScrollAbTest {
        Companion.categoryId = categoryId
        return this
    }

    fun setKeywords(keywords: String): AfshInfiniteScrollAbTest {
        Companion.keywords = keywords
        return this
    }

    fun applySearchParams(params: SponsoredAdParams): AfshInfiniteScrollAbTest {
        // Overwrites both fields on every call, so state from the previous search never carries
        // over.
        categoryId = params.searchParameters?.categoryId
        keywords = resolveKeyword(params)
        updateLabel(abLabel())
        return this
    }

    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        // Always true, so AbTestsManager.getPtgValues includes this test's non-blank ptg for every
        // request.
        return true
    }

    fun isSponsoredEnabled(): Boolean {
        // Needs both group B and the app config flag.
        return isGroupB && DefaultAppConfig.getInstance().isAfshInfiniteScrollEnabled
    }

    private fun updateLabel(abLabel: String) {
        // An empty label removes the base label from the manager's set; otherwise the label is
        // added, and nothing else is removed.
        if (abLabel.isEmpty()) AbTestsManager.removeAbLabel(super.abLabel()) else AbTestsManager.addAbLabel(abLabel)
    }

    companion object {
        private val instance = AfshInfiniteScrollAbTest()

        private var keywords = ""

        private var categoryId: String? = null

        private fun resolveKeyword(params: SponsoredAdParams): String {
            // The search keyword wins unless it is null or empty, e.g. keyword "" with query
            // "bike" gives "bike".
            return params.searchParameters?.keyword?.takeIf { it.isNotEmpty() } ?: params.query
        }

        @JvmStatic
        fun getInstance():AfshInfiniteScrollAbTest{
            // re-populate the active test group on each call
            instance.populateActiveTestGroup()
            return instance
        }
    }
}
