package com.ebay.app.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers: range text, date text and the app's picture folders.
 */
public class Utils {

    /**
     * "min-max"; an unset end (zero or less) is left empty, so "5-" or "-10".
     */
    public static String makeRangeString(int minValue, int maxValue) {
        return (minValue > 0 ? String.valueOf(minValue) : "") + "-" + (maxValue > 0 ? String.valueOf(maxValue) : "");
    }

    /**
     * The date in one pattern rewritten in another; text that does not fit the first pattern is
     * returned as it is.
     */
    public static String formatDateString(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * The app's folder in the shared pictures folder, made when missing.
     */
    public static File getCameraFolder(String appName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static String getExternalDirectoryPath(String appName, String fileName) {
        return new File(getCameraFolder(appName), fileName).getAbsolutePath();
    }

    /**
     * The file path of the newest picture on the device, for the gallery button; null when there
     * is none or it cannot be read.
     */
    public static String getCameraFolderImageThumbnailPath(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
