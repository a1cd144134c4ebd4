/*
 * Wraps a context and logs the MessagePhoneBegin analytics event when a started ACTION_VIEW intent
 * has the tel scheme and this app's package in the browser application id extra. Every intent,
 * null included, is still forwarded to the base context.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.belrevex.messageBox.analytics.AnalyticsHelper

internal class TelIntentContext(base: Context) : ContextWrapper(base) {

    override fun startActivity(intent: Intent?) {
        intent?.let {
            if (intent.action == Intent.ACTION_VIEW &&
                packageName == intent.getStringExtra("com.android.browser.application_id")) {
                it.scheme?.let {
                    trackTelScheme(it)
                }
            }
        }

        super.startActivity(intent)
    }

    private fun trackTelScheme(scheme: String) {
        when (scheme) {
            "tel" -> AnalyticsHelper.instance.event("MessagePhoneBegin")
        }
    }

}
