package com.belrevex.messageBox.utils

import com.belrevex.messageBox.models.ConversationMessage
import java.util.UUID

/**
 * Makes identifiers for items created on the device, before the server gives them its own.
 */
object IdGenerator {
    fun generate(): String = UUID.randomUUID().toString()

    /**
     * A message created here and the same message as the server returns it carry different
     * identifiers; they match when the same sender wrote the same text.
     */
    fun haveSameContent(first: ConversationMessage, second: ConversationMessage): Boolean =
        first.sender == second.sender && first.text == second.text
}
