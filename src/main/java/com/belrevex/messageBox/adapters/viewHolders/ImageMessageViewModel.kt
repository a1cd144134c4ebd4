/*
 * Holds the display values for one image row plus two callbacks. Each callback takes the creator
 * or repository only when it is invoked.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageCreator

/**
 * timestamp defaults to empty and markMessageAsRead to a no-op, which is what the uploading and
 * sending cases use.
 */
internal data class ImageMessageViewModel(
    val state: State,
    val timestamp: String = "",
    val imageUrl: String,
    val userUrl: String,
    val sender: MessageSender,
    val conversationUser: ConversationUser,
    val onMessageClick: (MessageCreator) -> Unit,
    val markMessageAsRead: (ConversationRepository) -> Unit = {},
)
