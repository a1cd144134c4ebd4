/*
 * Turns picked time and date fields into display strings and epoch milliseconds. The locale comes
 * from the meet-me config and is read once, on first use, when the lazily created formats are
 * built. The 12 or 24 hour choice follows the application's device setting and is checked again on
 * each formatTime call.
 */
package com.belrevex.messageBox.meetme

import android.text.format.DateFormat
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class TimeFormatter(
    private val messageBoxProvider: MessageBoxProvider = MessageBox.instance.provider
) {
    private val configLocaleLazy = lazy {
        messageBoxProvider.config.meetMeConfig.localeConfig.locale
    }

    private val timeFormat12Lazy = lazy { SimpleDateFormat("hh:mm a", getConfigLocale()) }
    private val timeFormat24Lazy = lazy { SimpleDateFormat("HH:mm", getConfigLocale()) }
    private val dateFormatLazy = lazy { SimpleDateFormat("MMMM dd, yyyy", getConfigLocale()) }

    private fun getConfigLocale(): Locale = configLocaleLazy.value
    private fun getTimeFormat12(): SimpleDateFormat = timeFormat12Lazy.value
    private fun getTimeFormat24(): SimpleDateFormat = timeFormat24Lazy.value
    private fun getDateFormat(): SimpleDateFormat = dateFormatLazy.value
    private fun is24HourFormat() = DateFormat.is24HourFormat(messageBoxProvider.application)

    fun formatTime(hour: Int, minute: Int): String {
        // Starting from the current time keeps today's date, and only hour and minute appear in
        // the patterns. For example, 14 and 5 give 14:05, or 02:05 PM in an English locale.
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        c[Calendar.HOUR_OF_DAY] = hour
        c[Calendar.MINUTE] = minute
        return if (is24HourFormat())
            getTimeFormat24().format(c.time)
        else
            getTimeFormat12().format(c.time)
    }

    fun formatDate(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        c[Calendar.YEAR] = year
        // month is the zero-based Calendar field, so 0 is January. The dd pattern pads day 5 to
        // 05.
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = day
        return getDateFormat().format(c.time)
    }

    /**
     * month is zero-based here too. The calendar is lenient by default, so minute 60 rolls over
     * into the next hour.
     */
    fun toEpochMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        // Seconds and milliseconds are cleared, and the default time zone
        // applies.
        return Calendar.getInstance().run {
            set(year, month, day, hour, minute, 0)
            set(Calendar.MILLISECOND, 0)
            timeInMillis
        }
    }
}
