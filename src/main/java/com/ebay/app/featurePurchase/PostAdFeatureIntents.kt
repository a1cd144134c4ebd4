package com.ebay.app.featurePurchase

import android.content.Context
import android.content.Intent
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.featurePurchase.models.PurchasableItemOrder
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.userAccount.UserManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

/**
 * Helper class for post-ad feature purchase flow.
 *
 * Handles aspects of the post ad flow like determining feature eligibility and constructing the correct navigation flow
 * @param ad Ad posted by user.
 */
class PostAdFeatureIntents(
    val ad: Ad?,
    private val appConfig: AppConfig = AppConfig.getInstance(),
    private val userManager: UserManager = UserManager.getInstance()) {

    /**
     * Determine if user and ad are eligible for purchasing features.
     * @return true if user and ad are eligible for purchasing features.
     */
    fun isEligibleForPurchase(): Boolean {
        // && binds tighter than ||, so the last clause rejects only an ad that is inactive and not
        // payable while inactive-ad purchase is disabled. A null ad, the feature being off, or a
        // logged-out user each reject on their own.
        return if (ad == null
            || !appConfig.isPostAdFeaturePurchaseEnabled
            || !userManager.isLoggedIn
            || !ad.isActive && !ad.isPayable && !appConfig.isFeaturePurchaseForInactiveAdsEnabled) {
            false
        } else {
            true
        }
    }

    /**
     * Construct intent for feature purchase/ order placement.
     * @param notificationId Notification id for the push notification that triggered flow.
     * @param shouldAppendPostData Whether or not to append data required for post flow.
     * @return feature intent to be fired.
     */
    fun createIntent(notificationId: Int, shouldAppendPostData: Boolean = true): Intent? {
        // Returns null when there is no ad.
        return ad?.let {
            val purchasableItemOrder = loadPurchaseOrder(ad)
            val args = bundleOf("feature_order" to purchasableItemOrder)
            val purchaseHandler = appConfig.createFeaturePurchaseHandler(DefaultAppInstance.getInstance())
            // This is null when the config supplies no handler or the handler gives no intent.
            val purchaseIntent = purchaseHandler?.createIntent(purchasableItemOrder)
            if (shouldAppendPostData) {
                // An ad without an id always goes to My Ads. Otherwise the handler's target
                // activity is used when it names one.
                val activityClassName = when {
                    !ad.hasId() -> MyAdsActivity::class.java.name
                    purchaseIntent?.component != null -> purchaseIntent.component!!.className
                    else -> MyAdsActivity::class.java.name
                }
                val category = if (ad.hasId()) "OrderOptions" else "MyAdsMain"

                DefaultAppInstance.getInstance().intentFor<NotificationMediatorActivity>(
                    "args" to args,
                    "activity" to activityClassName,
                    "notificationId" to notificationId,
                    "gaEventName" to "PostAdSuccessNotificationOpen",
                    "gaEventCategory" to category,
                    "gaMyAd" to ad.id,
                    "PushTypeForTracking" to "PostAdCompletion"
                )
            }else{
                // Without post data, the handler's intent is returned directly and may be null.
                purchaseIntent
            }
        }
    }

    /**
     * Retrieve order required for purchasing features.
     * @return order required for purchasing features.
     */
    private fun loadPurchaseOrder(ad: Ad): PurchasableItemOrder {
        return DefaultAppInstance.getInstance().getSharedPreferences("PostAdPrefs", Context.MODE_PRIVATE).run {
            // A missing key yields an empty string, which leads to the fallback order below.
            val jsonOrder = getString("PostPurchaseItemOrder", "").orEmpty()
            parsePurchaseOrder(jsonOrder, ad)
        }
    }

    /**
     * Fetch order required for purchasing features.
     * @param jsonOrder purchase order in json format.
     * @param ad which items are being purchased for
     *
     * @return order required for purchasing features.
     */
    private fun parsePurchaseOrder(jsonOrder: String, ad: Ad): PurchasableItemOrder {
        // Malformed JSON is caught and treated like a missing order, and Gson also returns null
        // for empty input.
        var purchaseOrder: PurchasableItemOrder? = try {
            Gson().fromJson(jsonOrder, object : TypeToken<PurchasableItemOrder>() {}.type)
        } catch (e: Exception) {
            null
        }

        if (purchaseOrder != null) {
            purchaseOrder.addListingTypeToOrder(ad.id,null)
        }
        // The fallback order is for this ad, with the post-ad selling point.
        if (purchaseOrder == null) purchaseOrder = PurchasableItemOrder(ad.id, FeatureConstants.SellingPoint.POST_AD)

        return purchaseOrder
    }
}
