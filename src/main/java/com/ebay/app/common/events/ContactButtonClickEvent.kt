package com.ebay.app.common.events

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.widgets.ContactButton

/** A contact button of the ad page was tapped: the way of contact it stands for, and the button. */
class ContactButtonClickEvent(val contactMethod: Ad.ContactMethod, val button: ContactButton)
