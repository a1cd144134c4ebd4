package com.ebay.app.featurePurchase.networking.apis

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroupList
import com.ebay.app.featurePurchase.repositories.PurchasableItemSearchParameters
import com.ebay.app.postAd.config.AdFeaturesQueryConfig
import retrofit2.Call

/**
 * Defaults use the app's API service and the app config's ad feature query settings;
 * pass other instances in to substitute them.
 */
class GetPurchasableFeaturesCallFactory(private val apiProxyInterface: ApiService = ApiProxy.getInstance(),
                                        private val adFeaturesConfig: AdFeaturesQueryConfig = DefaultAppConfig.getInstance().adFeaturesQueryConfig) {

    fun getPurchasableFeatures(purchasableItemSearchParameters: PurchasableItemSearchParameters):
            Call<RawPurchasableFeatureGroupList> {
        // The returned Call is not run here; the caller must enqueue or execute it.
        return apiProxyInterface.getPurchasableFeatures(adFeaturesConfig.buildQueryParameters(purchasableItemSearchParameters))
    }
}
