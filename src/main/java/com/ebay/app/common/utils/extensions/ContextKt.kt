/*
 * Finds the Activity behind a Context, optionally narrowing it to a DrawerActivity.
 */
package com.ebay.app.common.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.ebay.app.common.activities.DrawerActivity

/**
 * Follows baseContext until an Activity is met, and returns null on reaching a context that isn't
 * a ContextWrapper.
 */
fun Context.getActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Context.getDrawerActivity(): DrawerActivity? =
        getActivity() as? DrawerActivity
