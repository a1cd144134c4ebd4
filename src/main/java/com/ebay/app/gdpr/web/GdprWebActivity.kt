package com.ebay.app.gdpr.web

import android.content.Context
import android.content.Intent
import com.ebay.app.common.activities.WebViewActivity

/**
 * The privacy policy page opened from the GDPR consent dialog; the dialog is not shown over it.
 */
class GdprWebActivity : WebViewActivity() {

    override fun canShowGdpr(): Boolean = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, GdprWebActivity::class.java).putExtra("WebViewContent", "PrivacyPolicy"))
        }
    }
}
