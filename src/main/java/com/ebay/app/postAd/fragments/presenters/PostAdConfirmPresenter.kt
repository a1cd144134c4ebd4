/*
 * Picks and shows the message after an ad is posted or edited, and closes the view first when the
 * post succeeded and no payment is needed. Payable ads take priority over success: they get a
 * payment-needed message whether or not isSuccess is true, worded for logged-in or logged-out
 * users. Other successes tell new ads from edited ones. Failures show a confirm message that names
 * a contact email, resolved from the ad, the given email or the user account.
 */
package com.ebay.app.postAd.fragments.presenters

import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.userAccount.UserManager

class PostAdConfirmPresenter(
    private val fragment: PostAdConfirmView,
    private val userManager: UserManager = UserManager.getInstance()
) {

    /** Communication interface with view class */
    interface PostAdConfirmView {
        fun close()

        fun showMessage(message: String)
    }

    fun showResult(ad: Ad?, isNewAd: Boolean, isSuccess: Boolean, userEmail: String) {
        // close is called before showMessage, and a payable ad keeps the view open so the payment
        // message stays visible.
        if (isSuccess && !isAdPayable(ad)) {
            fragment.close()
        }

        showResultMessage(ad, isNewAd, isSuccess, userEmail)
    }

    fun isAdPayable(ad: Ad?): Boolean {
        // A null ad is never payable.
        return ad != null && ad.isPayable
    }

    private fun showResultMessage(ad: Ad?, isNewAd: Boolean, success: Boolean, userEmail: String) {
        // Show post success or error message on screen
        val messageResult = when {
            isAdPayable(ad) -> {
                val resId = if (userManager.isLoggedIn)
                    R.string.PostPaymentNeededLoggedIn
                else
                    R.string.PostPaymentNeededLoggedOut
                formatMessage(resId, DefaultAppInstance.getInstance().getString(R.string.brand_name))
            }
            success -> {
                val resId = if (isNewAd)
                    R.string.PostSuccessNewManagedAd
                else
                    R.string.PostSuccessEditedAd

                formatMessage(resId, DefaultAppInstance.getInstance().getString(R.string.brand_name))
            }
            else -> formatMessage(R.string.PostSuccessConfirmAd, resolveContactEmail(ad, userEmail))
        }
        fragment.showMessage(messageResult)
    }

    /**
     * The format string comes from the app's string resources, and its placeholder is filled with
     * the single argument.
     */
    private fun formatMessage(formatId: Int, arg: String): String {
        val format = DefaultAppInstance.getInstance().getString(formatId)
        return String.format(format, arg)
    }

    /**
     * Lookup order is the ad's own email if non-empty, then userEmail if non-empty, then the
     * account. For example, an ad without an email, userEmail "" and a logged-in user yields
     * loggedInUsername.
     */
    private fun resolveContactEmail(ad: Ad?, userEmail: String): String {
        if (ad != null && !ad.userEmail.isNullOrEmpty()) {
            return ad.userEmail
        }
        var resolvedEmail: String = userEmail
        if (resolvedEmail.isEmpty()) {
            resolvedEmail = if (userManager.isLoggedIn()) {
                userManager.loggedInUsername
            } else {
                userManager.getContactInformation().email
            }
        }
        return resolvedEmail
    }
}
