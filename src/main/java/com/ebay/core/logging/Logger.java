/*
 * Wraps android.util.Log in static helpers. debug and verbose write only while the DebugSettings
 * singleton reports logging enabled, and info, warn and error always write. Each debug call that
 * writes also goes through sendAnalytics, which posts an AnalyticsEvent on the default EventBus
 * when the tag names the analytics target. A static map lets callers record message ids with
 * rememberMessage and test them with hasMessage.
 */
package com.ebay.core.logging;

import android.util.Log;

import com.ebay.core.events.AnalyticsEvent;
import com.ebay.core.util.DebugSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Random;

public class Logger {

    /**
     * Shared by every caller of this class; only rememberMessage writes it and only hasMessage
     * reads it, so sendAnalytics records nothing here.
     */
    private static HashMap<Long, String> messages = new HashMap<Long, String>();

    public static String truncateTag(String tag) {
        // Tags longer than 23 characters are cut down to their first 22 characters.
        if (tag.length() > 23) {
            return tag.substring(0, 22);
        }
        return tag;
    }

    /**
     * Uses the simple name, so an anonymous class gives an empty tag; a 30-character class name
     * comes back as its first 22 characters.
     */
    public static String tagFor(Class key) {
        return truncateTag(key.getSimpleName());
    }

    /**
     * The setting is read on every call, so changing DebugSettings takes effect at once; analytics
     * posting happens only when the log line is written.
     */
    public static void debug(String tag, String message) {
        if (isLoggingEnabled()) {
            Log.d(tag, message);
            sendAnalytics(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable e) {
        if (isLoggingEnabled()) {
            Log.d(tag, message, e);
            sendAnalytics(tag, message);
        }
    }

    /**
     * Unlike the debug overloads, verbose never posts analytics.
     */
    public static void verbose(String tag, String message, Throwable e) {
        if (isLoggingEnabled()) {
            Log.v(tag, message, e);
        }
    }

    public static boolean isLoggingEnabled() {
        return DebugSettings.getInstance().isLoggingEnabled();
    }

    /**
     * info, warn and error skip the isLoggingEnabled check and always reach the system log.
     */
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    private static void sendAnalytics(String tag, String message) {

        // The match ignores case, so a tag such as "googleanalyticsTracker" also posts; a null tag
        // returns false and posts nothing.
        if (StringUtils.containsIgnoreCase(tag, "GoogleAnalytics")) {
            // A new Random is built on each call, and the id goes only into the event, not into
            // messages.
            Long data = new Random().nextLong();
            // Posts the message with a random id for analytics tags
            EventBus.getDefault().post(new AnalyticsEvent(message, data));
        }
    }

    public static boolean hasMessage(long data) {
        return messages.containsKey(data);
    }

    public static void rememberMessage(long data, String message) {
        messages.put(data, message);
    }
}
