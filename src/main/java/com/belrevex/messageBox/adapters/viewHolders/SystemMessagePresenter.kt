/*
 * Binds a system-message row. bind accepts only a ConversationSystemMessageViewModel, and any
 * other Attachable throws IllegalArgumentException. It stores the model, blanks the timestamp,
 * then sets the text, a visibility flag and the timestamp. The stored model is kept so later calls
 * can read it once bind has run.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationSystemMessageViewModel
import com.belrevex.messageBox.models.Attachable

class SystemMessagePresenter(private val viewHolder: SystemMessageView) : ProfileClickListener {

    private lateinit var messageViewModel: ConversationSystemMessageViewModel

    fun bind(data: Attachable) {
        messageViewModel = toSystemMessageViewModel(data)
        clearTimeStamp()
        bindText()
    }

    private fun toSystemMessageViewModel(viewModel: Attachable): ConversationSystemMessageViewModel {
        return when (viewModel) {
            is ConversationSystemMessageViewModel -> viewModel
            else -> throw IllegalArgumentException("$viewModel was not a ConversationSystemMessageViewModel! " +
                    "Only a ConversationSystemMessageViewModel can be displayed with the ConversationSystemMessageViewHolder!")
        }
    }

    private fun bindText() {
        // setSpannableText takes a Spannable, so message.text is passed through with its spans
        // unchanged.
        viewHolder.setSpannableText(messageViewModel.message.text)
        // The flag is true only when the timestamp is non-empty.
        viewHolder.setVisible(messageViewModel.timeStamp.isNotEmpty())
        viewHolder.setTimeStamp(messageViewModel.timeStamp)
    }

    /**
     * Runs before bindText on every bind, so a reused row starts with no timestamp.
     */
    private fun clearTimeStamp() {
        viewHolder.setTimeStamp("")
    }

    /**
     * Profile clicks are ignored for system messages.
     */
    override fun onProfileClicked() {
    }

}
