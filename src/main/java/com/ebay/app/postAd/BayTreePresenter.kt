/*
 * Decides whether the post-ad BayTree promotion is shown for an ad and drives a BayTreeView to
 * match. An event or a direct refresh call checks the ad's category against the configured
 * category ids and requires a price of at least 1. If both pass, it sends config texts and the
 * click-out URL to the view, shows it and tracks a partner post; otherwise it hides the view. The
 * header and limit texts captured during refresh are kept in fields for reportAnalytics, which
 * reports empty strings until a successful refresh has run.
 */
package com.ebay.app.postAd

import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.ResourceRetriever
import com.ebay.app.postAd.transmission.DefaultPostAdTracker
import com.ebay.app.postAd.transmission.PostAdTracker
import com.ebay.app.postAd.transmission.PostTransmissionEvent

open class BayTreePresenter(private val view: BayTreeView,
                       private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
                       private val categoryRepository: CategoryManager = CategoryManager.getInstance(),
                       private val resourceRetriever: ResourceRetriever = DefaultAppInstance.getInstance() as ResourceRetriever,
                       private var iBayTreeAnalytics: PostAdTracker = DefaultPostAdTracker()) {
    private var aboveText: String = ""
    private var limitText: String = ""

    fun handleEvent(event: PostTransmissionEvent) {
        var ad = event.getAd()
        // The visible flag is the inverse of isPartner, and a null isPartner counts as false, so
        // visible becomes true.
        var partnerPost = !(event.isPartner() ?: false)
        if(event.isValid()) {
            refresh(ad, partnerPost)
        } else {
            view.hide()
        }
    }

    fun refresh(ad:Ad, visible:Boolean){
        if(isInBayTreeCategory(ad) && isPriceValid(ad)) {
            // Asterisks are stripped only from the copy used for analytics; the view still gets
            // the raw config text.
            limitText = appConfig.bayTreeLimitText.replace("*", "")
            view.setLimitAndTerms(appConfig.bayTreeLimitText, appConfig.bayTreeTncText, appConfig.bayTreeTncUrl)
            view.setButtonClick(appConfig.bayTreeClickOutUrl, ad, visible)
            aboveText = view.getAboveText()
            view.showButton()
            view.setHeader(aboveText)
            view.setHeaderVisibility(true)

            var partnerString = iBayTreeAnalytics.getPartnerString(visible, aboveText, limitText)
            iBayTreeAnalytics.trackPartnerPost(ad, visible, partnerString)
            view.show()
        } else {
            view.hide()
        }
    }

    private fun isPriceValid(ad: Ad): Boolean {
        // Empty, unparsable or sub-1 prices fail: "abc" parses to null and falls back to 0.00,
        // "0.5" is below 1, and "12" passes.
        var price = !ad.priceValue.isNullOrEmpty() &&
                        (ad.priceValue.toDoubleOrNull() ?: 0.00) >= 1

        return price
    }

    private fun isInBayTreeCategory(ad: Ad): Boolean {
        // An empty list of configured ids yields false, so refresh hides the view.
        return appConfig.getBayTreeCategoryIds().any { categoryId ->
            categoryRepository.getItem(ad.categoryId).equalsOrHasParent(categoryId)
        }
    }

    fun reportAnalytics(ad: Ad, visible:Boolean){
        var partnerString = iBayTreeAnalytics.getPartnerString(visible, aboveText, limitText)
        iBayTreeAnalytics.trackPostMyAd(ad, visible, partnerString)
    }

    fun setAnalytics(bayTreeAnalytics: DefaultPostAdTracker){
        iBayTreeAnalytics = bayTreeAnalytics
    }

    interface BayTreeView{
        fun show()
        fun getAboveText(): String
        fun setHeader(text:String)
        fun setHeaderVisibility(visible:Boolean)
        fun showButton()
        fun setButtonClick(url: String, ad: Ad, visible:Boolean)
        fun setLimitAndTerms(limitText: String, tncText: String, tncClickOutUrl: String)
        fun hide()
    }
}
