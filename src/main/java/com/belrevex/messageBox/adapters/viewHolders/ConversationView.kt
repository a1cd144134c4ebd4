/*
 * Declares the display operations a conversation row exposes, from user, message state and sender
 * to text, profile, timestamp visibility and clipboard copy; implementers choose how each is
 * rendered.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State

interface ConversationView {

    fun showUser(user: ConversationUser)

    fun showMessage(state: State, sender: MessageSender)

    fun setMessageText(text: String)

    fun showProfile(url: String, name: String, showProfile: Boolean)

    fun setMessageTextVisible(visible: Boolean)

    fun setTimeStamp(timeStamp: String)

    fun setTimeStampVisible(visible: Boolean)

    fun copyToClipboard(text: String)
}
