package com.belrevex.messageBox.utils

import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageGroupStore

/**
 * Time of day for today's dates, the short date for older ones.
 */
class TimestampFormatter {
    /**
     * Only the latest message of its sender's group carries a time; the others get "".
     */
    internal fun formatTimestamp(message: Message, groups: MessageGroupStore): String =
        if (groups.matchesAny(message)) format(message.sortByDate) else ""

    fun format(date: Date): String =
        if (DateUtils.isToday(date.time)) {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT).format(date)
        }
}
