/*
 * Returns true only for an Activity whose intent carries an args bundle with fromNotification set;
 * any other context returns false.
 */
package com.ebay.app.messageBoxSdk.extensions

import android.app.Activity
import android.content.Context

fun Context.activityStartedFromNotification(): kotlin.Boolean {
    if (this is Activity) {
        val args = intent?.getBundleExtra("args")
        return (args != null) && args.getBoolean("fromNotification", false)
    }
    return false
}
