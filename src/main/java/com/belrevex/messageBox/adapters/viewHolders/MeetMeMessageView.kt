package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State

interface MeetMeMessageView {
    fun setStatus(state: State, sender: MessageSender)

    fun setUser(user: ConversationUser)

    /**
     * text may be null, so implementations must handle a missing body.
     */
    fun setMessageText(text: String?)
    fun showMeetingInfo(title: String?, subtitle: String?, isError: Boolean)
    fun showImageAt(attachments: List<String?>?, index: Int)

    /**
     * Both the list and its items may be null. keepMargin and displayBackgroundColor come from the
     * caller, not from the list.
     */
    fun showImages(imagePaths: List<String?>?, keepMargin: Boolean, displayBackgroundColor: Boolean)

    fun setInteractive(isInteractive: Boolean)

    fun setAddressText(dateAndTime: String?)

    fun setSelected(isSelected: Boolean)

    fun setTimestamp(dateAndTime: String?)
    fun setRetryVisible(isVisible: Boolean)
    fun setAcceptVisible(isVisible: Boolean)
    fun setDeclineVisible(isVisible: Boolean)
}
