/*
 * Sends the user's contact actions for an ad to a ContactActionRouter, counts phone and SMS
 * contacts, and throttles repeated contact sends. setAd must run before loadUserRatings and the
 * contact callbacks, because they read the stored ad and its userId. Ratings arrive asynchronously
 * and go along with each send, so an early send passes null ratings. A pending flag set on each
 * send blocks further sends until a delayed task on the handler clears it, or until a matching
 * EULA dismissal clears it early.
 */
package com.ebay.app.common.adDetails.views.presenters

import android.os.Handler
import com.ebay.app.tracking.AdSettings
import com.ebay.app.common.adDetails.AdCounterTracker
import com.ebay.app.common.cache.UserProfileRepository
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.events.ContactButtonClickEvent
import com.ebay.app.common.events.EulaEvent
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.raw.AdCounterType
import com.ebay.app.common.utils.CompletionCallback
import com.ebay.app.contactPoster.actions.ContactActionRouter
import com.ebay.app.userAccount.models.UserRatings

class AdContactPresenter @JvmOverloads constructor(
    private val contactActionRouter: ContactActionRouter,
    private val handler: Handler,
    private val adCountIncrementer: AdCounterTracker = AdCounterTracker(),
    private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
    private val userProfileRepository: UserProfileRepository = UserProfileRepository.getInstance(),
    private val userInterestTracker: AdSettings = AppConfig.getInstance().createPerformanceHandler(),
    private val resetDelayMillis: Long = CONTACT_RESET_DELAY_MS
) {

    private var ad: Ad? = null
    private var userRatings: UserRatings? = null

    // Blocks repeated contact actions until the reset delay has passed.
    private var contactPending: Boolean = false

    fun setAd(ad: Ad?) {
        this.ad = ad
    }

    /**
     * Fetches only when the ad has a non-empty userId, no ratings are cached yet, and the A/B flag
     * is on. A null result leaves userRatings null, so a later call fetches again.
     */
    fun loadUserRatings() {
        val userId = ad?.userId ?: ""
        if (userId.isNotEmpty() && userRatings == null && appConfig.abTestCenter.isUserRatingsEnabled) {
            userProfileRepository.getUserRatings(userId, object : CompletionCallback<UserRatings> {
                override fun onComplete(result: UserRatings?) {
                    userRatings = result
                }
            })
        }
    }

    fun onPhoneClick() {
        contactActionRouter.phoneClick()
    }

    fun onSmsClick() {
        contactActionRouter.smsClick()
    }

    fun onEmailClick() {
        contactActionRouter.emailClick()
    }

    /**
     * Only the dialog named "eulaDialog" clears the flag, which lets the user contact again
     * without waiting out the delay.
     */
    fun onEulaDismissed(event: EulaEvent) {
        if ("eulaDialog" == event.dialogName) {
            contactPending = false
        }
    }

    /**
     * PHONE maps to the phone counter and SMS to the reply counter. Other methods, or a false
     * isBmFlag, give null and nothing is counted. Counting happens before the pending check, so a
     * repeat click inside the reset window is counted even though its send is dropped.
     */
    fun onContactMethodSelected(event: ContactButtonClickEvent) {
        val countType = when (event.contactMethod) {
            Ad.ContactMethod.PHONE -> AdCounterType.phone
            Ad.ContactMethod.SMS -> AdCounterType.reply
            else -> null
        }?.takeIf { canCountContact() }
        val currentAd = ad
        if (countType != null && currentAd != null) {
            adCountIncrementer.incrementCounter(countType, currentAd)
        }

        sendContactEvent(event)
    }

    fun openContactForm() {
        contactActionRouter.openContactForm(ad)
    }

    fun openReplyForm() {
        contactActionRouter.openReplyForm(ad)
    }

    /**
     * The flag is set before tracking and routing, so any send arriving during the window returns
     * here.
     */
    private fun sendContactEvent(event: ContactButtonClickEvent) {
        if (contactPending) {
            return
        }

        scheduleContactReset()
        userInterestTracker.markContacted(ad)
        contactActionRouter.sendContact(ad, userRatings, event)
    }

    /**
     * Each send posts its own task, so an older task can end a newer window early. For example,
     * with a send at 0 ms, a EULA dismissal at 500 and a send at 600, the first task clears the
     * flag at 2000 ms, only 1400 ms into the second window.
     */
    private fun scheduleContactReset() {
        contactPending = true
        handler.postDelayed({
            if (contactPending) {
                contactPending = false
            }
        }, resetDelayMillis)
    }

    private fun canCountContact(): Boolean = appConfig.isBmFlag

    companion object {
        private const val CONTACT_RESET_DELAY_MS = 2000L
    }
}
