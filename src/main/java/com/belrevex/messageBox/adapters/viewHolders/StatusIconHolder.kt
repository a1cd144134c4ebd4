/*
 * Lets a view holder expose its status ImageView and style so that StatusBinder can show a
 * delivery-state icon. The icon is visible only on the user's own messages that are past PENDING,
 * and it is chosen from the holder's style.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.widget.ImageView
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.style.MessageBoxMessageStyle

interface StatusIconHolder {

    fun getStatusImage(): ImageView

    fun getStyle(): MessageBoxMessageStyle

    object StatusBinder {
        /**
         * Visibility is set first, then the icon; the icon is updated even when the image is
         * hidden.
         */
        fun bind(holder: StatusIconHolder, state: State, sender: MessageSender) {
            with(holder.getStatusImage()) {
                updateVisibility(holder, state, sender)
                updateIcon(holder, state)
            }
        }

        private fun updateVisibility(holder: StatusIconHolder, state: State, sender: MessageSender) {
            val statusImage = holder.getStatusImage()
            // For example, ME with SENT is shown, ME with PENDING is hidden, and any COUNTER_PARTY
            // message is hidden.
            if (state != State.PENDING && sender == MessageSender.ME) statusImage.changeVisibility(true)
            else statusImage.changeVisibility(false)
        }

        private fun updateIcon(holder: StatusIconHolder, state: State) {
            with(holder.getStatusImage()) {
                // SENT, DELIVERED, READ and FAILED each take their own style drawable; every other
                // state clears the image.
                when (state) {
                    State.SENT -> setImageResource(holder.getStyle().messageSentDrawable)
                    State.DELIVERED -> setImageResource(holder.getStyle().messageDeliveredDrawable)
                    State.READ -> setImageResource(holder.getStyle().messageReadDrawable)
                    State.FAILED -> setImageResource(holder.getStyle().messageFailedDrawable)
                    else -> setImageDrawable(null)
                }
            }

        }
    }
}
