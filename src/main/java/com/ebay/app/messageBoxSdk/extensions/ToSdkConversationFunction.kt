package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.messageBox.models.Conversation
import com.belrevex.messageBox.models.Conversation

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * A stateless singleton, so flatMapSingle can take it as an RxJava Function without allocating a
 * lambda per call.
 */
object ToSdkConversationFunction : Function<Conversation, Single<Conversation>> {
    override fun apply(t: Conversation): Single<Conversation> = t.toSdkConversation()
}
