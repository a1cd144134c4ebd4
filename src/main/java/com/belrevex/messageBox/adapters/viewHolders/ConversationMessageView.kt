/*
 * Declares the setters a message row exposes. These cover text, state per sender, user, name,
 * initial and timestamp, plus visibility flags for pending, failed and retry indicators and an
 * own-message flag.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State

interface ConversationMessageView {

    fun setMessageText(text: String)

    fun setStatus(state: State, messageSender: MessageSender)

    fun setUser(conversationUser: ConversationUser)

    fun setSenderInitial(title: String, initial: String, showProfile: Boolean)
    fun setName(name: String)

    fun setTimeStamp(timeStamp: String)

    fun setPending(visible: Boolean)

    fun setSelfMessage(selfMessage: Boolean)

    fun setFailed(visible: Boolean)

    fun setRetryVisible(visible: Boolean)

}
