/*
 * Wraps toSdkConversation as a stateless RxJava Function singleton, so it can be passed to
 * operators such as flatMapSingle in toSortableConversations.
 */
package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.messageBox.models.Conversation
import com.belrevex.messageBox.models.Conversation as SdkConversation

import io.reactivex.Single
import io.reactivex.functions.Function

object ToSdkConversationFunction : Function<Conversation, Single<SdkConversation>> {
    override fun apply(t: Conversation): Single<SdkConversation> = t.toSdkConversation()
}
