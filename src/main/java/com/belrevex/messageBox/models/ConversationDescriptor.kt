/*
 * Identifies one conversation by id and ad, with optional clientData.
 */
package com.belrevex.messageBox.models

data class ConversationDescriptor internal constructor(
    val conversationId: String,
    val conversationAd: ConversationAd,
    val clientData: Any? = null,
)
