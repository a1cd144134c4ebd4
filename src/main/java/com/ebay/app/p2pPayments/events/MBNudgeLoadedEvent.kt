/*
 * Wraps one loaded MBNudgeMessage so it can be passed around as a value.
 */
package com.ebay.app.p2pPayments.events

import com.ebay.app.messageBox.models.MBNudgeMessage

data class MBNudgeLoadedEvent(val nudgeMessage: MBNudgeMessage)
