/*
 * Shows a platform message through SystemMessagePresenter. The presenter sets either plain text or
 * a spannable with links, and shows or hides the timestamp. bind only forwards the view model, so
 * the presenter decides what each row shows.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.MessageItemLayout
import com.belrevex.messageBox.models.Attachable

/**
 * A message of the platform: its text, links included, and its time.
 */
internal class ConversationSystemMessageViewHolder(
    private val layout: MessageItemLayout,
    context: Context
) : BaseMessageViewHolder(layout.view(context)), SystemMessageView {

    private val presenter = SystemMessagePresenter(this)

    override fun <T : Attachable> bind(viewModel: T) {
        presenter.bind(viewModel)
    }

    override fun setText(text: String) {
        layout.message.text = text
    }

    override fun setSpannableText(trackedString: Spannable) {
        // LinkMovementMethod makes the link spans react to taps. Without it they would render as
        // links but do nothing when tapped.
        layout.message.movementMethod = LinkMovementMethod.getInstance()
        layout.message.setText(trackedString, TextView.BufferType.SPANNABLE)
    }

    /**
     * This toggles only the timestamp. The message text stays visible.
     */
    override fun setVisible(visible: Boolean) {
        layout.timeStamp.changeVisibility(visible)
    }

    override fun setTimeStamp(timeStamp: String) {
        layout.timeStamp.text = timeStamp
    }
}
