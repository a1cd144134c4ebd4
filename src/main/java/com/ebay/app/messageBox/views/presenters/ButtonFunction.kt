package com.ebay.app.messageBox.views.presenters

/**
 * What the PayPal header's button does when tapped.
 */
enum class ButtonFunction {
    REQUEST_PAYMENT,
    LINK_YOUR_PAY_PAL,
    PAY_WITH_PAY_PAL,
    REVIEW_REQUEST
}
