// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics is not served): logs and
// exceptions go to Logcat, as the real kit also does, and no report is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "CrashlyticsCore";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Crashlytics would report this exception", throwable);
    }
}
