package com.ebay.app.gdpr.error

/**
 * Both buttons lead to closeDialog on the same view.
 */
class GdprErrorDialogPresenter(private val view: GdprErrorView) {

    fun onCloseClicked() {
        // The action here is the same as "got it", we just want to close the dialog
        onGotItClicked()
    }

    fun onGotItClicked() {
        view.closeDialog()
    }
}
