package com.ebay.app.messageBoxSdk.fragments

import android.view.View
import com.ebay.app.common.events.ContactButtonClickEvent
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.widgets.ContactButton

/**
 * The conversation toolbar's sms button: contacts the poster of the conversation's ad by sms.
 */
class SmsOptionClickListener(
        private val button: ContactButton,
        private val fragment: MessageBoxSdkConversationFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.mContactActionRouter.sendContact(fragment.presenter.getAd(), null, ContactButtonClickEvent(Ad.ContactMethod.SMS, button))
    }
}
