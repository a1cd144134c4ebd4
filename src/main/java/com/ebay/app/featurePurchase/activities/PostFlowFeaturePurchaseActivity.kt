/*
 * Sends finished or abandoned post-ad feature purchases to the post-complete screen and
 * reactivates a payable ad once its order completes. Back uses the parent's behaviour only while
 * the order is in review.
 */
package com.ebay.app.featurePurchase.activities

import com.ebay.app.myAds.repositories.MyAdsRepository

class PostFlowFeaturePurchaseActivity : FeaturePurchaseActivity() {

    override fun showOrderComplete() {
        val ad = MyAdsRepository.getInstance().getAd(purchaseOrder.singleOrderAdId)
        ad?.takeIf { it.isPayable }?.let {
            ad.setActive(true)
        }
        openPostComplete(purchaseOrder)
    }

    override fun navigateBack() {
        if(!purchaseOrder.isInReview) {
            openPostComplete(purchaseOrder)
        } else {
            super.navigateBack()
        }
    }
}
