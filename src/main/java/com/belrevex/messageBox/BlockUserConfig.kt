package com.belrevex.messageBox

import android.content.Context
import com.belrevex.messageBox.models.ConversationItem
import com.belrevex.messageBox.models.ConversationUser

/**
 * The configuration for blocking a user.
 *
 * The callback receives the context, a string, the conversation user
 * and the conversation item.
 */
data class BlockUserConfig(
        val enable: Boolean,
        val blockUserCallback: (Context, String, ConversationUser, ConversationItem) -> Unit
)
