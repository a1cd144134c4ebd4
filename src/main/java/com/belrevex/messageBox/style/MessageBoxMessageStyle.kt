/*
 * Holds styling for one chat message: its text and timestamp styles, image styles for the attached
 * image, status icon and profile image view, and one drawable ID per message status.
 */
package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.belrevex.messageBox.style.image.MessageBoxImageStyle

data class MessageBoxMessageStyle(
    @StyleRes val message: Int,
    val messageImage: MessageBoxImageStyle,
    val messageTimestamp: Int,
    val messageStatus: MessageBoxImageStyle,
    val messageProfileImageView: MessageBoxImageStyle,
    @DrawableRes val messageReadDrawable: Int,
    @DrawableRes val messageDeliveredDrawable: Int,
    @DrawableRes val messageSentDrawable: Int,
    @DrawableRes val messageFailedDrawable: Int
)
