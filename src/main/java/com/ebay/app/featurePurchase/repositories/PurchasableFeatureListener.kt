/*
 * Receives the stages of a package request from PurchasableFeatureCache: onLoading before a fetch,
 * onCacheHit once the response arrives, then onSuccess or onError on the main thread.
 */
package com.ebay.app.featurePurchase.repositories

import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.featurePurchase.models.PurchasableItemPackage

interface PurchasableFeatureListener {
    fun onLoading(parameters: PurchasableItemSearchParameters)
    fun onSuccess(parameters: PurchasableItemSearchParameters, purchasableItemPackage: PurchasableItemPackage)
    fun onError(parameters: PurchasableItemSearchParameters, error: ApiErrorResult)
    fun onCacheHit(parameters: PurchasableItemSearchParameters)
}
