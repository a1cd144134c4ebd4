/*
 * Formats the current date with the device's long date format, using the app context for locale
 * settings.
 */
package com.ebay.app.postAd.utils;

import android.text.format.DateFormat;

import com.ebay.app.common.utils.AppContext;

import java.sql.Date;

public class DateFormatHelper {
    private AppContext context;

    public DateFormatHelper(AppContext context) {
        this.context = context;
    }

    public String getFormattedDate() {
        return DateFormat.getLongDateFormat(context).format(new Date(System.currentTimeMillis()));
    }
}
