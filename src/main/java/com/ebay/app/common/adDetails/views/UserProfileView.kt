/*
 * Shows a seller profile card on the ad details screen. Tapping the card sends an analytics event
 * and opens the list of ads by the poster of the presenter's current ad. Each setter fills one
 * field and makes its views visible, and a matching hide method turns them off, so the caller
 * decides field by field what appears. setAlpha and fadeIn share the alphaLocked flag: outside
 * alpha writes are dropped while the view is not visible or while the fade runs, and the fade
 * writes through super.setAlpha to get past that filter.
 */
package com.ebay.app.common.adDetails.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ebay.app.R
import com.ebay.app.common.adDetails.views.presenters.AdSellerPresenter
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.analytics.AnalyticsUtils
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.common.utils.extensions.setStartDrawableId
import com.ebay.app.common.views.RoundedImageView
import com.ebay.app.search.activities.PostersAdListActivity
import com.ebay.app.userAccount.views.BaseProfileView

open class UserProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseProfileView(context, attrs, defStyleAttr) {
    init {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which the findViewById calls in every method depend on.
        LayoutInflater.from(context).inflate(R.layout.ad_details_user_profile, this, true)
        val containerView = findViewById<ConstraintLayout>(R.id.profileContainerView)!!
        containerView.setOnClickListener {
            val ad = mPresenter.getAd()
            // With no ad from the presenter the tap does nothing, because both the analytics event
            // and the intent need the ad.
            if (ad != null) {
                // The category is the label that AnalyticsUtils.getVipLabel derives from the ad,
                // and the event is sent before the poster's ad list opens.
                AnalyticsTracker().setAd(ad).setCategory(AnalyticsUtils.getVipLabel(ad)).sendEvent("RelatedAdSearch")

                val intent = PostersAdListActivity.createIntent(ad)
                context.startActivity(intent)
            }
        }
    }

    override fun initPresenter() {
        mPresenter = AdSellerPresenter(this)
    }

    fun showProfilePlaceholder() {
        // This resets the profile image to the placeholder drawable through the base class's
        // setProfileImage.
        setProfileImage(findViewById<RoundedImageView>(R.id.profileImageView)!!, R.drawable.ic_user_profile_image_placeholder)
    }


    fun hideUserAdCount() {
        findViewById<TextView>(R.id.userAdCountView)!!.changeVisibility(false)
    }

    fun hideMemberSince() {
        findViewById<TextView>(R.id.userProfileMemberSinceView)!!.changeVisibility(false)
    }

    fun setVerificationText(verificationText: String) {
        val textView = findViewById<TextView>(R.id.verificationView)!!
        textView.text = verificationText
        textView.changeVisibility(true)
    }

    fun setRating(rating: Float, ratingCount: Int) {
        val ratingCountView = findViewById<TextView>(R.id.userProfileRatingsNumberView)!!
        // ratingCount both picks the plural form and fills the format argument, so 1 gives the
        // singular text and 5 gives the plural text with 5 in it.
        ratingCountView.text = ratingCountView.resources.getQuantityString(R.plurals.user_profile_ratings_count, ratingCount, ratingCount)
        ratingCountView.changeVisibility(true)
        val ratingView = findViewById<RatingBar>(R.id.userProfileRatingBarView)!!
        ratingView.rating = rating
        ratingView.changeVisibility(true)


    }

    /**
     * This hides the same two views that setRating fills and shows, the bar and the count.
     */
    fun hideRating() {
        findViewById<RatingBar>(R.id.userProfileRatingBarView)!!.changeVisibility(false)
        findViewById<TextView>(R.id.userProfileRatingsNumberView)!!.changeVisibility(false)
    }

    fun hideVerification() {
        findViewById<TextView>(R.id.verificationView)!!.changeVisibility(false)
    }

    fun showPaypalLogo() {
        findViewById<ImageView>(R.id.paypalLinkedLogoView)!!.changeVisibility(true)
    }

    fun hidePaypalLogo() {
        findViewById<ImageView>(R.id.paypalLinkedLogoView)!!.changeVisibility(false)
    }

    fun setDisplayName(displayName: String) {
        val profileName = findViewById<TextView>(R.id.userProfileNameView)!!
        profileName.text = displayName
        profileName.changeVisibility(true)
    }

    fun setAdCount(adCount: Int) {
        // getAdCountText comes from the base class, and the text it returns for adCount is written
        // into the count view.
        val adCountTxt = getAdCountText(adCount)
        val adCountView = findViewById<TextView>(R.id.userAdCountView)!!
        adCountView.text = adCountTxt
        adCountView.changeVisibility(true)
    }

    fun setMemberSinceText(memberSinceText: String) {
        val memberSinceTextView = findViewById<TextView>(R.id.userProfileMemberSinceView)!!
        memberSinceTextView.text = memberSinceText
        memberSinceTextView.changeVisibility(true)
    }

    fun showPaypalBadge() {
        val verificationView = findViewById<TextView>(R.id.verificationView)!!
        // This sets the start drawable of the shared verificationView but leaves its visibility
        // alone; setVerificationText and hideVerification control whether it shows.
        verificationView.setStartDrawableId(paypalDrawableResId)
    }

    fun showEmailVerifiedBadge() {
        val verificationView = findViewById<TextView>(R.id.verificationView)!!
        // This uses the same verificationView as showPaypalBadge, so the latest of the two calls
        // sets the badge icon.
        verificationView.setStartDrawableId(emailVerifiedDrawableResId)
    }

    /**
     * The text, its layout, the icon and the divider are shown together, and hideResponseTime
     * hides the same four, so the divider appears only with the response-time row.
     */
    fun setResponseTimeText(userResponseTimeText: String) {
        val responseTimeTextView = findViewById<TextView>(R.id.userResponseTimeTextView)!!
        responseTimeTextView.text = userResponseTimeText
        responseTimeTextView.changeVisibility(true)

        val responseTimeLayout = findViewById<LinearLayout>(R.id.userResponseTimeLayout)!!
        responseTimeLayout.changeVisibility(true)

        val responseTimeIcon = findViewById<ImageView>(R.id.userResponseTimeIconView)!!
        responseTimeIcon.changeVisibility(true)

        val dividerView = findViewById<View>(R.id.responseTimeDividerView)!!
        dividerView.changeVisibility(true)
    }

    fun hideResponseTime() {
        val responseTimeLayout = findViewById<LinearLayout>(R.id.userResponseTimeLayout)!!
        responseTimeLayout.changeVisibility(false)

        val responseTimeIcon = findViewById<ImageView>(R.id.userResponseTimeIconView)!!
        responseTimeIcon.changeVisibility(false)

        val responseTimeTextView = findViewById<TextView>(R.id.userResponseTimeTextView)!!
        responseTimeTextView.changeVisibility(false)

        val dividerView = findViewById<View>(R.id.responseTimeDividerView)!!
        dividerView.changeVisibility(false)

    }

    /**
     * This is true from the start of a fadeIn animation until its onAnimationEnd, and while it is
     * true setAlpha ignores callers.
     */
    private var alphaLocked = false

    // Alpha changes are ignored while hidden or while the fade-in animation runs
    override fun setAlpha(value: Float) {
        // An alpha set while the view is hidden is lost, so the view keeps its old alpha, and a
        // later fadeIn animates from that old value.
        if (visibility == View.VISIBLE && !alphaLocked) {
            super.setAlpha(value)
        }
    }

    fun hideProfileName() {
        val nameView = findViewById<TextView>(R.id.userProfileNameView)!!
        // INVISIBLE rather than a hide through changeVisibility, so the name keeps its space in
        // the layout.
        nameView.visibility = View.INVISIBLE
    }

    /**
     * The view is made visible first and then animated from its current alpha to 1 after a 500 ms
     * delay; for example, alpha 0.3 holds for half a second and then rises to 1. A call made while
     * a fade is running only repeats changeVisibility and starts no second animator.
     */
    fun fadeIn() {
        changeVisibility(true)
        if (!alphaLocked) {
            alphaLocked = true
            val animator = ValueAnimator.ofFloat(alpha, 1f).apply {
                startDelay = 500
                // The update goes through super.setAlpha because the override would drop every
                // value while alphaLocked is true.
                addUpdateListener { animation ->
                    super.setAlpha(animation.animatedValue as Float)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Unlocking here lets setAlpha accept outside values again and lets the
                        // next fadeIn start a new animation.
                        alphaLocked = false
                    }
                })
            }
            animator.start()
        }
    }
}
