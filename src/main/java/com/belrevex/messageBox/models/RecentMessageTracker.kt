/*
 * Collects distinct messages and compares other messages against the one with the newest
 * sortByDate. disable switches off only the 60-second window check, not isLatest.
 */
package com.belrevex.messageBox.models

import java.util.concurrent.TimeUnit
import kotlin.math.abs

class RecentMessageTracker(
    val sender: MessageSender,
) {
    private val messages: MutableList<Message> = mutableListOf()
    private var disabled: Boolean = false

    fun disable() {
        disabled = true
    }

    fun track(chatMessage: Message) {
        if (!messages.contains(chatMessage)) messages.add(chatMessage)
    }

    /**
     * The sort is stable, so among equal dates the last one added wins. An empty list yields null,
     * so the result is false.
     */
    fun isLatest(chatMessage: Message) =
        messages
            .sortedBy { it.sortByDate }
            .lastOrNull() == chatMessage

    private fun latestTimestamp(): Long = messages
        .sortedBy { it.sortByDate }
        .lastOrNull()
        ?.sortByDate?.time ?: 0L


    // True when both timestamps lie at most 60 seconds apart
    private fun isWithinWindow(timestamp: Long, otherTimestamp: Long) =
        abs(timestamp - otherTimestamp) <= TimeUnit.SECONDS.toMillis(60)

    /**
     * Example: a latest message at 10:00:00 and a message at 10:00:45 differ by 45 000 ms, so the
     * result is true. An empty tracker compares against 0.
     */
    fun isWithinRecentWindow(message: Message): Boolean {
        return !disabled && isWithinWindow(latestTimestamp(), message.sortByDate.time)
    }
}
