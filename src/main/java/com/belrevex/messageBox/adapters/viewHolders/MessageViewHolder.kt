/*
 * Shows one canned reply as a tappable row; a tap sends its text through MessageCreator, and
 * attaches the reply's id only when the config supports dynamic canned messages.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.CannedMessageItemLayout
import com.belrevex.messageBox.models.CannedMessage
import com.belrevex.messageBox.repositories.MessageCreator

/**
 * The defaults take the shared MessageCreator and the config from MessageBox at construction;
 * callers can pass others instead.
 */
internal class MessageViewHolder(private val layout: CannedMessageItemLayout, context: Context,
                                 private val messageCreator: MessageCreator = MessageCreator.instance,
                                 private val messageBoxConfig: MessageBoxConfig = MessageBox.instance.provider.config
) : RecyclerView.ViewHolder(layout.view(context)) {

    fun bindMessage(message: CannedMessage) {

        // setOnClickListener replaces any earlier listener, so a recycled holder sends the message
        // from its latest bind.
        layout.container.setOnClickListener {
            messageCreator.sendTextMessage(message.text, if(messageBoxConfig.supportsDynamicCannedMessages){ message.id } else{ null })
        }

        layout.message.text = message.text
    }

}
