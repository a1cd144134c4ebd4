package com.belrevex.messageBox.models

import java.util.Date

/**
 * Carries a timestamp, but unlike Message2 declares no sortByDate.
 */
interface TimestampedMessage : Attachable {
    val timestamp: Date
}
