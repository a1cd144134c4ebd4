package com.ebay.app.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the API writes them and as the app shows them.
 */
public class DateFormatUtils {

    static final String DATE_FORMAT = "yyyy-MM-dd";
    static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";
    static final String DISPLAY_DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * An API date-time (UTC) in local display form; text that is not one is returned as it is.
     */
    public static String formatDateTime(String dateTime) {
        return reformat(dateTime, DATE_TIME_FORMAT, DISPLAY_DATE_TIME_FORMAT);
    }

    static String reformat(String text, String fromPattern, String toPattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
        if (fromPattern.endsWith("'Z'")) {
            from.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            from.setTimeZone(TimeZone.getDefault());
        }
        from.setLenient(false);
        try {
            Date date = from.parse(text);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return text;
        }
    }
}
