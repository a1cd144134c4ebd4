package com.ebay.app.userAccount.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.ebay.app.R
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.userAccount.views.presenters.ProfilePresenter

/**
 * A user's profile card. Its presenter, made by [initPresenter], listens while the window is
 * visible and binds the card, which stays hidden until there is a profile to show.
 */
abstract class BaseProfileView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    protected lateinit var mPresenter: ProfilePresenter<*>
    protected val paypalDrawableResId = R.drawable.ic_profile_badge_paypal
    protected val emailVerifiedDrawableResId = R.drawable.ic_profile_badge_email_verified

    init {
        initPresenter()
        changeVisibility(false)
    }

    abstract fun initPresenter()

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) mPresenter.register() else mPresenter.unregister()
    }

    fun hideProfileContent() {
        changeVisibility(false)
    }

    fun showContent() {
        changeVisibility(true)
    }

    protected fun setProfileImage(imageView: ImageView, imageResId: Int) {
        imageView.setImageResource(imageResId)
    }

    protected fun getAdCountText(adCount: Int): String =
        resources.getQuantityString(R.plurals.user_profile_ad_count, adCount, adCount)
}
