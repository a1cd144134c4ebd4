/*
 * Shows the legal disclaimer row. bind only checks that the item is a LegalDisclaimerMessage, then
 * fills the layout's text view from the configured spannable string, with tappable links in the
 * theme's link color.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.belrevex.messageBox.LegalDisclaimerConfig
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.extensions.getColorFromAttr
import com.belrevex.messageBox.layouts.LegalDisclaimerLayout
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.LegalDisclaimerMessage

internal open class LegalDisclaimerViewHolder(
  private val layout: LegalDisclaimerLayout,
  context: Context,
  private val legalDisclaimerConfig: LegalDisclaimerConfig =
      MessageBox.instance.provider.config.legalDisclaimerConfig
) : BaseMessageViewHolder(layout.view(context)) {

  /**
   * Nothing in the item itself is used. The text always comes from legalDisclaimerConfig, so every
   * disclaimer row shows the same content.
   */
  override fun <T : Attachable> bind(data: T) {
    if (data !is LegalDisclaimerMessage) {
      throw IllegalArgumentException(
          "$data was not a LegalDisclaimerViewHolder! Only a LegalDisclaimerMessage can be displayed with the LegalDisclaimerViewHolder!"
      )
    }
    bindLegalDisclaimer()
  }

  private fun bindLegalDisclaimer() {
    layout.legalText.apply {
      // Without LinkMovementMethod the clickable spans would render but ignore taps. The SPANNABLE
      // buffer type keeps those spans when the text is set.
      movementMethod = LinkMovementMethod.getInstance()
      setText(legalDisclaimerConfig.spannableString, TextView.BufferType.SPANNABLE)
      setLinkTextColor(
        this.context.getColorFromAttr(
          R.attr.mb_attr_legal_clickable_span_color
        )
      )
    }
  }
}
