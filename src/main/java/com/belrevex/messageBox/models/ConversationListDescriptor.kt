/*
 * Wraps a single forceRefresh flag, built by ConversationListDescriptorBuilder.
 */
package com.belrevex.messageBox.models

data class ConversationListDescriptor internal constructor(
    val forceRefresh: Boolean
)
