/*
 * Holds the display data for a multi-image message row, plus two callbacks the row can invoke with
 * a MessageCreator or a ConversationRepository.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageCreator

/**
 * timestamp defaults to empty and both callbacks default to no-ops, so callers can omit them.
 * Since the callbacks are data class properties, two instances built with different lambda objects
 * are not equal even when all other fields match.
 */
internal data class MultiImageMessageViewModel(val message: String,
                                      val attachments: List<String>,
                                      val imageUrl: String,
                                      val sender: MessageSender,
                                      val timestamp: String = "",
                                      val state: State,
                                      val conversationUser: ConversationUser,
                                      val onMessageClick: (messageCreator: MessageCreator) -> Unit = {},
                                      val markMessageAsRead: (conversationRepository: ConversationRepository) -> Unit = {})
