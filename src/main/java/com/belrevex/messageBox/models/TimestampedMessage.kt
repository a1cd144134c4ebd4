package com.belrevex.messageBox.models

import java.util.Date

/**
 * An item of the conversation list, ordered by its sortByDate.
 */
interface TimestampedMessage : Attachable {
    val sortByDate: Date
}
