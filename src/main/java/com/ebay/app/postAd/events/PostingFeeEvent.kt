package com.ebay.app.postAd.events

import com.ebay.app.featurePurchase.models.PurchasableFeature

/**
 * The posting fee the ad must pay, held sticky while the ad is posted.
 */
class PostingFeeEvent(val postingFeeFeature: PurchasableFeature)
