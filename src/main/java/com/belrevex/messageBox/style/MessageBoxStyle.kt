package com.belrevex.messageBox.style

import androidx.annotation.StyleRes

/**
 * All styles of the messages UI: the message rows (own, counterparty, system, canned, multi-image),
 * the conversation list row, the compose bar, the conversation list and conversation screens, and
 * the offline banner, sticky top view and flagged text of the conversation screen, and the theme
 * of the Meet Me card.
 */
data class MessageBoxStyle(
    val myMessageStyle: MessageBoxMessageStyle,
    val counterPartyMessageStyle: MessageBoxMessageStyle,
    val systemMessageStyle: MessageBoxMessageStyle,
    val cannedMessageStyle: MessageBoxMessageStyle,
    val multiImageMessageStyle: MessageBoxMultiImageMessageStyle,
    val conversationItemStyle: MessageBoxConversationStyle,
    val composeMessageStyle: MessageBoxComposeMessageStyle,
    val conversationListStyle: MessageBoxRecyclerViewStyle,
    val conversationScreenStyle: MessageBoxRecyclerViewStyle,
    @StyleRes val offlineModeViewStyle: Int,
    @StyleRes val stickyTopViewStyle: Int,
    @StyleRes val messageFlaggedTextStyle: Int,
    @StyleRes val meetMeThemeId: Int
)
