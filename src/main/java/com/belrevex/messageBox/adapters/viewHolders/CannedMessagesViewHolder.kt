/*
 * Displays a CannedMessageList as one message row. The holder inflates its layout's view once, and
 * each bind checks the data's type and hands the whole list to the layout's inner recycler view.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.CannedMessageListLayout
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.CannedMessageList

internal class CannedMessagesViewHolder(private val layout: CannedMessageListLayout, context: Context)
    : BaseMessageViewHolder(layout.view(context)) {

    override fun <T: Attachable> bind(data: T) {
        // Any other Attachable fails at once with IllegalArgumentException instead of being drawn.
        if (data !is CannedMessageList) {
            throw IllegalArgumentException("$data was not a CannedMessageList! Only a CannedMessageList can be displayed with the CannedMessagesViewHolder!")
        }

        bindCannedMessageList(data)
    }

    private fun bindCannedMessageList(cannedMessageList: CannedMessageList) {
        layout.recyclerView.setCannedMessageList(cannedMessageList)
    }
}
