/*
 * The view side of the GDPR consent dialog: it can show the privacy policy and close the dialog.
 */
package com.ebay.app.gdpr

interface GdprView {
    fun showPrivacyPolicy()
    fun closeDialog()
}
