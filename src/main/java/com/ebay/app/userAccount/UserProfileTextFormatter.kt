package com.ebay.app.userAccount

import com.ebay.app.R
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.ResourceRetriever
import com.ebay.app.common.utils.Utils
import java.util.concurrent.TimeUnit

/**
 * Provides text formatting for the user profile header
 *
 * Features:
 * * date formatting for "Member since"
 * * response time & rate for replies
 */
class UserProfileTextFormatter(private val resourceRetriever: ResourceRetriever = DefaultAppInstance.getInstance()) {

    companion object {
        /**
         * Ranges in ms: hour 1..3,600,000; hours 3,600,001..86,399,999; days
         * 86,400,000..172,799,999; long from 172,800,000. Zero or negative input matches none of
         * them.
         */
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
        private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)

        private val hourRange = 1..ONE_HOUR_MILLIS
        private val hoursRange = (ONE_HOUR_MILLIS + 1)..(ONE_DAY_MILLIS - 1)
        private val daysRange = ONE_DAY_MILLIS..(ONE_DAY_MILLIS * 2 - 1)
        private val longRange = (ONE_DAY_MILLIS * 2)..Long.MAX_VALUE
    }

    /**
     * Formats a date to "Member since"
     *
     * @param userRegistrationDate When this user has registered, as String
     * @return Returns the formatted "Member since" string with the date as "MMM. yyyy"
     */
    fun formatMemberSince(userRegistrationDate: String): String =
            Utils.formatDateString(userRegistrationDate, "yyyy-MM-dd'T'HH:mm:ss.SSSz", "MMM. yyyy")
                    .replace("..", ".")
                    .run {
                        // The ".." collapse above is needed because the pattern puts a period
                        // after the month, which doubles it when the abbreviated month already
                        // ends in one.
                        resourceRetriever.getString(R.string.user_profile_member_since, this)
                    }

    /**
     * Format the response time as string
     *
     * @param responseTimeMs the response time in milliseconds (ms)
     * @return a string displaying a description of the duration
     *         "Replies within 1 hr"
     *         "Replies within 2 days"
     */
    fun formatReplyTime(responseTimeMs: Long): String {
        // The ranges do not overlap, so listing daysRange before hoursRange does not change any
        // result.
        return when (responseTimeMs) {
            in hourRange -> resourceRetriever.getQuantityString(R.plurals.RepliesWithinHrs, 1, 1)

            in daysRange -> resourceRetriever.getQuantityString(R.plurals.RepliesWithinDays, 1, 1)

            in hoursRange -> {
                // Rounds up to whole hours. For example, 5,400,000 ms (1.5 h) gives toHours 1,
                // which is exceeded, so the result is 2. Exactly 7,200,000 stays at 2. The top of
                // the range gives 24.
                val hrs = TimeUnit.MILLISECONDS.toHours(responseTimeMs).let {
                    if (responseTimeMs > TimeUnit.HOURS.toMillis(it)) (it + 1) else null
                } ?: TimeUnit.MILLISECONDS.toHours(responseTimeMs)
                resourceRetriever.getQuantityString(R.plurals.RepliesWithinHrs, hrs.toInt(), hrs)
            }

            in longRange -> {
                // Rounds up to whole days in the same way. For example, 3.2 days gives 4, while
                // exactly 172,800,000 ms gives 2.
                val days = TimeUnit.MILLISECONDS.toDays(responseTimeMs).let {
                    if (responseTimeMs > TimeUnit.DAYS.toMillis(it)) (it + 1) else null
                } ?: TimeUnit.MILLISECONDS.toDays(responseTimeMs)
                resourceRetriever.getQuantityString(R.plurals.RepliesWithinDays, days.toInt(), days)
            }

            else -> ""
        }
    }

    /**
     * Format the response rate as string
     *
     * @param responseRate the percentage 1-100
     * @return an empty string if the responseRate is not in the correct range,
     *          otherwise the string looks like "Response rate: 95%"
     */
    fun formatResponseRate(responseRate: Int): String {
        // 0, negative values and anything above 100 give "".
        return if (responseRate !in 1..100) ""
        else resourceRetriever.getString(R.string.ResponseRate, responseRate)
    }
}
