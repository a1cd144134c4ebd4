package com.ebay.app.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The year in which a device like this one was a high-end phone, judged by its total memory.
 * Returns -1 when the memory cannot be read.
 */
public class YearClass {
    public static final int CLASS_UNKNOWN = -1;

    private static final long MB = 1024L * 1024L;

    public static int get(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return CLASS_UNKNOWN;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;
        if (totalMem <= 0) {
            return CLASS_UNKNOWN;
        }
        if (totalMem <= 768 * MB) return totalMem <= 536 * MB ? 2010 : 2011;
        if (totalMem <= 1024 * MB) return 2012;
        if (totalMem <= 1536 * MB) return 2013;
        if (totalMem <= 2048 * MB) return 2014;
        return totalMem <= 3 * 1024 * MB ? 2015 : 2016;
    }
}
