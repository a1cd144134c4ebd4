package com.belrevex.messageBox.utils

import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date

/**
 * Time of day for today's dates, the short date for older ones.
 */
class TimestampFormatter {
    fun format(date: Date): String =
        if (DateUtils.isToday(date.time)) {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT).format(date)
        }
}
