package com.ebay.app.messageBox;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Times of the last day as text relative to now.
 */
public class TimeFormatter {

    /**
     * "5 minutes ago" and the like for a date within the last day; "" for an older or a future
     * date, which the caller formats itself.
     */
    public String formatRecent(Date date) {
        long now = System.currentTimeMillis();
        long age = now - date.getTime();
        if (age < 0 || age >= DateUtils.DAY_IN_MILLIS) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
