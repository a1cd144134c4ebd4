/*
 * Mutable builder preset with the library's default compose-view styles. Any property can be
 * reassigned before build() copies them into a MessageBoxComposeMessageStyle. p2pImageButton
 * defaults to the generic compose-view action button style.
 */
package com.belrevex.messageBox.style

import androidx.annotation.StyleRes
import com.belrevex.messageBox.R

class MessageBoxComposeMessageStyleBuilder {

    @StyleRes
    var composeMessageEditText = R.style.mb_style_composeMessageInput
    @StyleRes
    var p2pImageButton = R.style.mb_style_compose_view_action_button
    @StyleRes
    var sendImageImageButton = R.style.mb_style_sendImageButton
    @StyleRes
    var sendMessageImageButton = R.style.mb_style_sendMessageButton
    @StyleRes
    var containerLayout = R.style.mb_style_compose_view
    @StyleRes
    var pickImageBadgeText = R.style.mb_style_pickImageBadgeText

    /**
     * Arguments are passed by position, so their order must match the data class constructor;
     * swapping two of these Int style IDs would still compile.
     */
    fun build(): MessageBoxComposeMessageStyle = MessageBoxComposeMessageStyle(
            composeMessageEditText,
            p2pImageButton,
            sendImageImageButton,
            sendMessageImageButton,
            containerLayout,
            pickImageBadgeText)
}
