package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBoxSdk.status.ConversationMapper
import com.belrevex.messageBox.models.Conversation

import io.reactivex.Single

/**
 * Each call builds a new ConversationMapper.
 */
fun Conversation.toSdkConversation(): Single<Conversation> {
    return ConversationMapper().convertConversation(this)
}

/**
 * Like toSdkConversation, but the mapper also loads the participants' profiles.
 */
fun Conversation.toSdkConversationDetails(): Single<Conversation> {
    return ConversationMapper().loadConversationWithProfiles(this)
}
