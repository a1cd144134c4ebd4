/*
 * Mutable builder for Conversation: setters overwrite defaults, and build() copies the current
 * values into a new Conversation. Fields left unset fall back to a generated id, a default-built
 * ad, a default counter party, zero unread, no messages, NotFlagged and the builder's creation
 * time.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.utils.IdGenerator
import java.util.Date

class ConversationBuilder {
    private var identifier = IdGenerator.generate()
    /**
     * Comes from a fresh ConversationAdBuilder, so the default ad gets its own generated id.
     */
    private var ad: ConversationAd = ConversationAdBuilder()
        .build()
    private var counterParty: ConversationUser = ConversationUser.createDefault()
    private var unreadCount = 0
    private var messages: List<Message> = listOf()
    private var flagState: MessageFlag = MessageFlag.NotFlagged
    private var sortByDate: Date = Date() // by default is current date

    fun setIdentifier(identifier: String) {
        this.identifier = identifier
    }

    fun setAd(ad: ConversationAd) {
        this.ad = ad
    }

    fun setCounterParty(counterParty: ConversationUser) {
        this.counterParty = counterParty
    }

    fun setUnreadCount(unreadCount: Int) {
        this.unreadCount = unreadCount
    }

    fun getMessages(): List<Message> = messages

    fun setMessages(messages: List<Message>) {
        this.messages = messages
    }

    fun setFlagState(flagState: MessageFlag) {
        this.flagState = flagState
    }

    fun setSortByDate(sortByDate: Date) {
        this.sortByDate = sortByDate
    }

    /**
     * clientData is not passed, so it keeps its null default.
     */
    fun build() = Conversation(
        identifier = identifier,
        ad = ad,
        counterParty = counterParty,
        unreadCount = unreadCount,
        messages = messages,
        flagState = flagState,
        sortByDate = sortByDate
    )
}
