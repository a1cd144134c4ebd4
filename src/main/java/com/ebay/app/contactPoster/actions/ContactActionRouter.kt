package com.ebay.app.contactPoster.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.events.ContactButtonClickEvent
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.userAccount.models.UserRatings

/**
 * Carries out the ways of reaching an ad's poster that the ad page offers: a call or an SMS to the
 * ad's phone number, an e-mail to the poster, or a chat conversation about the ad.
 */
class ContactActionRouter(private val context: Context?) {

    /** The ad of the last contact sent; the click actions reach its poster. */
    private var ad: Ad? = null

    fun sendContact(ad: Ad?, userRatings: UserRatings?, event: ContactButtonClickEvent) {
        this.ad = ad ?: return
        when (event.contactMethod) {
            Ad.ContactMethod.PHONE -> phoneClick()
            Ad.ContactMethod.SMS -> smsClick()
            Ad.ContactMethod.EMAIL -> emailClick()
            Ad.ContactMethod.CHAT -> openReplyForm(ad)
        }
    }

    /** The ways of contact this device can carry out: a call and an SMS only where it has a phone. */
    fun getAvailableActions(): List<Ad.ContactMethod> {
        val telephony = context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true
        return Ad.ContactMethod.values().filter { telephony || (it != Ad.ContactMethod.PHONE && it != Ad.ContactMethod.SMS) }
    }

    fun phoneClick() {
        val ad = ad ?: return
        track(ad, "R2SPhoneBegin")
        start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ad.phoneNumber)))
    }

    fun smsClick() {
        val ad = ad ?: return
        track(ad, "R2SSMSBegin")
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ad.phoneNumber)))
    }

    fun emailClick() {
        openContactForm(ad)
    }

    /** An e-mail to the poster about the ad, in the user's mail app. */
    fun openContactForm(ad: Ad?) {
        ad ?: return
        track(ad, "R2SEmailBegin")
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (ad.posterEmail ?: ad.userEmail ?: "")))
                .putExtra(Intent.EXTRA_SUBJECT, ad.title))
    }

    /** A chat conversation with the poster about the ad, started in the message box. */
    fun openReplyForm(ad: Ad?) {
        ad ?: return
        val context = context ?: return
        track(ad, "R2SChatBegin")
        start(Intent(context, MessageBoxSdkChatActivity::class.java).putExtra("conversation_ad", ad))
    }

    private fun track(ad: Ad, action: String) {
        AnalyticsTracker().setAd(ad).sendEvent(action)
    }

    private fun start(intent: Intent) {
        val context = context ?: return
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the device handles this way of contact.
        }
    }
}
