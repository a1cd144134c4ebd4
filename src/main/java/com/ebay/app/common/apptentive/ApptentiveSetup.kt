package com.ebay.app.common.apptentive

import android.content.Context

/**
 * What follows registering with Apptentive. The Apptentive stand-in has no push integration or
 * person data to configure, so registering is all the set-up there is.
 */
object ApptentiveSetup {
    @JvmStatic
    fun setup(context: Context) {
    }
}
