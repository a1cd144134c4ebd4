/*
 * Fallback row for attachments shown by no other holder: it accepts any Attachable without
 * checking its type, shows a fixed unsupported-type title and uses the data's toString() as the
 * subtitle.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.TitleSubtitleLayout
import com.belrevex.messageBox.models.Attachable
import org.jetbrains.anko.textResource

internal class UnsupportedViewHolder(private val layout: TitleSubtitleLayout, context: Context) : BaseMessageViewHolder(layout.view(context)) {

    override fun <T: Attachable> bind(data: T) {
        layout.titleText.textResource = R.string.mb_unsupported_object_type
        layout.subTitleText.text = data.toString()
    }
}
