package com.ebay.app.messageBoxSdk.wiring

import com.belrevex.messageBox.ActionButton
import com.belrevex.messageBox.ActionButtonBuilder

/**
 * The extra action of the compose bar: none, its tooltip shows on a tap.
 */
class MessageBoxLinkHandler : ActionButton by ActionButtonBuilder().build()
