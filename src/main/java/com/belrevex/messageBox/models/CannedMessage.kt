package com.belrevex.messageBox.models

/**
 * A ready-made reply the user can send with one tap; id identifies it to the server when dynamic
 * canned messages are supported.
 */
data class CannedMessage(
    val id: String,
    val text: String
)
