/*
 * Each extension creates a new ConversationMapper and returns a Single of the SDK conversation;
 * the Details variant uses loadConversationWithProfiles.
 */
package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBoxSdk.status.ConversationMapper
import com.belrevex.messageBox.models.Conversation as SdkConversation

import io.reactivex.Single

fun Conversation.toSdkConversation(): Single<SdkConversation> {
    return ConversationMapper().convertConversation(this)
}

fun Conversation.toSdkConversationDetails(): Single<SdkConversation> {
    return ConversationMapper().loadConversationWithProfiles(this)
}
