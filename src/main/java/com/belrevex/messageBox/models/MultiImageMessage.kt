/*
 * Immutable multi-image message carrying text, sender, delivery state and attachments; sortByDate
 * orders it in date-sorted lists.
 */
package com.belrevex.messageBox.models

import java.util.Date

internal data class MultiImageMessage(val identifier: String,
                                      val text: String,
                                      override val sortByDate: Date,
                                      val sender: MessageSender,
                                      val state: State,
                                      val attachments: List<MessageAttachment>) : Message
