// Stand-in for the Apptentive in-app feedback SDK (com.apptentive:apptentive-android is not served):
// registering keeps the key; engaging an event shows no interaction, as when none is set up for it.
package com.apptentive.android.sdk;

import android.app.Application;
import android.content.Context;

public final class Apptentive {
    private static String apptentiveKey;

    private Apptentive() {
    }

    public static void registerCallbacks(Application application) {
    }

    public static void register(Application application, String apptentiveKey, String apptentiveSignature) {
        Apptentive.apptentiveKey = apptentiveKey;
    }

    /** @return whether an interaction was shown: never, here. */
    public static boolean engage(Context context, String event) {
        return false;
    }
}
