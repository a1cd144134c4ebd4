/*
 * Maps every conversation in a ConversationList to its SDK form and collects them into a read-only
 * list of TimestampedMessage.
 */
package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.messageBox.models.ConversationList
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.TimestampedMessage

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiConsumer

import java.util.concurrent.Callable

fun ConversationList.toSortableConversations(): Single<List<TimestampedMessage>> {
    // flatMapSingle runs all mappings concurrently, so the list follows completion order rather
    // than input order. One failed mapping fails the whole Single, and an empty input gives an
    // empty list.
    return Observable.fromIterable(this)
            .flatMapSingle(ToSdkConversationFunction)
            .collect(Callable { mutableListOf<TimestampedMessage>() }, BiConsumer<MutableList<TimestampedMessage>, Conversation> { destination, item -> destination.add(item) })
            .map { destination -> destination.toList() }
}
