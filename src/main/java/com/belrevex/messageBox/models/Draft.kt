package com.belrevex.messageBox.models

/**
 * Unsent text and attachments of a conversation.
 */
data class Draft(val conversationId: String, val text: String = "", val attachments: List<String> = emptyList())
