/*
 * Holds the style resource IDs for the compose-message area: the input field, the three image
 * buttons, the container and the image-picker badge text.
 */
package com.belrevex.messageBox.style

import androidx.annotation.StyleRes

data class MessageBoxComposeMessageStyle(
        @StyleRes val composeMessageEditText: Int,
        @StyleRes val p2pImageButton: Int,
        @StyleRes val sendImageImageButton: Int,
        @StyleRes val sendMessageImageButton: Int,
        @StyleRes val containerLayout: Int,
        @StyleRes val pickImageBadgeText: Int
)
