/*
 * A clickable span that runs the given lambda on tap and draws in the link colour without an
 * underline.
 */
package com.ebay.app.gdpr

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ClickableLinkSpan(
        private val click: () -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        click()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
