/*
 * Collects the styles of the four message kinds and of the conversation row, and build puts them
 * into one MessageBoxStyle. The other parts have no setter here: the multi-image, compose and both
 * recycler view styles come from fresh default builders, and the four remaining style ids are 0.
 */
package com.belrevex.messageBox.style

import com.belrevex.messageBox.R

/**
 * Builds the MessageBoxStyle; every part starts from its own builder's defaults and a setter
 * replaces it.
 */
class MessageListStyle {
    /**
     * Each message kind keeps the builder's defaults except its message style, which is the
     * library's own style for that kind.
     */
    private var myMessage = MessageBoxMessageStyleBuilder().apply { message = R.style.mb_style_myMessage }.build()
    private var counterPartyMessage =
        MessageBoxMessageStyleBuilder().apply { message = R.style.mb_style_counterPartyMessage }.build()
    private var systemMessage = MessageBoxMessageStyleBuilder().apply { message = R.style.mb_style_systemMessage }.build()
    private var cannedMessage = MessageBoxMessageStyleBuilder().apply { message = R.style.mb_style_cannedMessage }.build()
    private var conversationItem = MessageBoxConversationStyleBuilder().build()

    fun setMyMessage(style: MessageBoxMessageStyle) {
        myMessage = style
    }

    fun setCounterPartyMessage(style: MessageBoxMessageStyle) {
        counterPartyMessage = style
    }

    fun setSystemMessage(style: MessageBoxMessageStyle) {
        systemMessage = style
    }

    fun setCannedMessage(style: MessageBoxMessageStyle) {
        cannedMessage = style
    }

    fun setConversationItem(style: MessageBoxConversationStyle) {
        conversationItem = style
    }

    /**
     * A new set of default builders runs on every call, so two results share only the five styles
     * held in the fields.
     */
    fun build() = MessageBoxStyle(
        myMessageStyle = myMessage,
        counterPartyMessageStyle = counterPartyMessage,
        systemMessageStyle = systemMessage,
        cannedMessageStyle = cannedMessage,
        multiImageMessageStyle = MessageBoxMultiImageMessageStyleBuilder().build(),
        conversationItemStyle = conversationItem,
        composeMessageStyle = MessageBoxComposeMessageStyleBuilder().build(),
        conversationListStyle = MessageBoxRecyclerViewStyleBuilder().build(),
        conversationScreenStyle = MessageBoxRecyclerViewStyleBuilder().build(),
        offlineModeViewStyle = 0,
        stickyTopViewStyle = 0,
        messageFlaggedTextStyle = 0,
        meetMeThemeId = 0
    )
}
