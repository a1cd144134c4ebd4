package com.ebay.app.postAd.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.featurePurchase.models.PurchasableFeature
import com.ebay.app.postAd.models.DraftAd
import com.ebay.app.postAd.transmission.PostAdTransmissionManager

/**
 * The screen that holds the ad being posted and its steps, starting with the post form. A new
 * ad is kept as the draft while the user fills it in; a post that failed comes back (extra
 * "failedPostKey") with the ad that failed. The form's arguments are the intent's extras with its
 * "args" bundle.
 */
open class PostAdActivity : BaseActivity2(), PostAdHost {

    private var postingAd: Ad = Ad()
    /** The chosen category's post metadata; without a category, empty metadata (nothing supported). */
    private var categoryMetadata = CategoryPostMetadata()
    private val features = ArrayList<PurchasableFeature>()

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getStringExtra("failedPostKey")?.let { key ->
            PostAdTransmissionManager.getInstance().removePost(key)?.let { postingAd = it.ad }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The post form, named by its class: the screen opens whatever form the build holds under
     * that name, so the screen and its callers build on their own.
     */
    override fun getInitialFragment(): Fragment {
        val arguments = Bundle().apply {
            intent.extras?.let { putAll(it) }
            intent.getBundleExtra("args")?.let { putAll(it) }
        }
        return supportFragmentManager.fragmentFactory.instantiate(classLoader, FORM_CLASS).apply { setArguments(arguments) }
    }

    override fun getActivityTitle(): String? = getString(R.string.Post)

    /**
     * The post steps start their screens through this activity (AbstractPostAdFragment), so their
     * answers are handed on to the steps, each matching its own request codes.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun getAd(): Ad = postingAd

    override fun setAd(ad: Ad) {
        postingAd = ad
    }

    fun updateAd(ad: Ad) {
        setAd(ad)
    }

    override fun getCategoryMetadata(): CategoryPostMetadata = categoryMetadata

    override fun setCategoryMetadata(categoryPostMetadata: CategoryPostMetadata?) {
        categoryMetadata = categoryPostMetadata ?: CategoryPostMetadata()
    }

    override fun getPurchasableFeatures(): ArrayList<PurchasableFeature> = features

    /** The features the user picked to buy with the post. */
    fun getFeatures(): MutableList<PurchasableFeature> = features

    fun addFeature(feature: PurchasableFeature) {
        features.add(feature)
    }

    override fun isEditMode(): Boolean = false

    /** Whether the ad is still being fetched; a new ad is there at once. */
    open fun isLoadingAd(): Boolean = false

    /** A new post keeps its ad as the draft. */
    override fun notifyAdChanged() {
        if (!isEditMode()) {
            DraftAd.getInstance().ad = postingAd
        }
    }

    /** The form starts over with a new ad. */
    override fun clearDraft() {
        DraftAd.getInstance().clear()
        postingAd = Ad()
        categoryMetadata = CategoryPostMetadata()
    }

    /** Opened on a category (deep link), whose ad was put in the draft: the form resumes it. */
    fun shouldResumeDraft(): Boolean = intent.hasExtra("categoryId")

    /** Opened from the reminder of an unfinished draft. */
    fun hasDraftNotification(): Boolean = intent.getBooleanExtra("draftNotification", false)

    fun clearDraftNotification() {
        intent.removeExtra("draftNotification")
    }

    companion object {
        private const val FORM_CLASS = "com.ebay.app.postAd.fragments.PostAdDetailsFragment"
    }
}
