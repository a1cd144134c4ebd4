package com.belrevex.messageBox.adapters.viewHolders

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.belrevex.messageBox.models.Location

/**
 * View side of a Meet Me proposal row: the day and time, the place on the map, the status line
 * and the answer buttons.
 */
interface MeetMeMessageViewContract {
    fun setTimestamp(dateAndTime: String)
    fun setAddressText(address: String)
    fun setInteractive(isInteractive: Boolean)
    fun clearStatus()
    fun setStatusText(@StringRes text: Int)
    fun setStatusColor(@ColorRes color: Int)
    fun setRetryVisible(isVisible: Boolean)
    fun setAcceptVisible(isVisible: Boolean)
    fun setDeclineVisible(isVisible: Boolean)
    fun setLocation(location: Location)
    fun setAddress(location: Location)
    fun setAddressForNewTime(address: String)
}
