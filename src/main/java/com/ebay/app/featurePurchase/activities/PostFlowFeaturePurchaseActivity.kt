package com.ebay.app.featurePurchase.activities

import com.ebay.app.myAds.repositories.MyAdsRepository

class PostFlowFeaturePurchaseActivity : FeaturePurchaseActivity() {

    override fun showOrderComplete() {
        val ad = MyAdsRepository.getInstance().getAd(mPurchasableItemOrder.singleOrderAdId)
        // A payable ad is marked active once its order completes; other ads are left as they are.
        ad?.takeIf { it.isPayable }?.let {
            ad.setActive(true)
        }
        openPostComplete(mPurchasableItemOrder)
    }

    override fun navigateBack() {
        if(!mPurchasableItemOrder.isInReview) {
            openPostComplete(mPurchasableItemOrder)
        } else {
            super.navigateBack()
        }
    }
}
