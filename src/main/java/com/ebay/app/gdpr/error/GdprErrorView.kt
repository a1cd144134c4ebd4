/*
 * The view of the GDPR error screen, which can only be asked to close its dialog.
 */
package com.ebay.app.gdpr.error

interface GdprErrorView {
    fun closeDialog()
}
