/*
 * Mutable builder whose build() copies its current property values into a MessageBoxMessageStyle.
 * Several defaults are 0, the Android no-resource ID; only the failed status has a default
 * drawable.
 */
package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyleBuilder

class MessageBoxMessageStyleBuilder {
    /**
     * Read, delivered and sent default to 0, so unless reassigned those statuses carry no drawable
     * resource ID.
     */
    @DrawableRes
    var deliveredDrawable = 0
    @DrawableRes
    var sentDrawable = 0
    @DrawableRes
    var readDrawable = 0
    @DrawableRes
    var failedDrawable = R.drawable.mb_message_status_failed
    @StyleRes
    var message = 0
    @StyleRes
    var messageTimestamp = R.style.mb_style_messageTimestamp
    var messageImage: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply { setStyle(R.style.mb_style_messageImage) }
            .build()

    var messageStatus: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply { setStyle(R.style.mb_style_messageStatus) }
            .build()

    var messageProfileImageView: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply {
                setStyle(R.style.mb_style_messageProfile)
                setWidth(0)
                setHeight(0)
            }
            .build()

    /**
     * The drawables are passed in read, delivered, sent, failed order to match the constructor,
     * which differs from the order in which the properties are declared.
     */
    fun build(): MessageBoxMessageStyle = MessageBoxMessageStyle(
            message,
            messageImage,
            messageTimestamp,
            messageStatus,
            messageProfileImageView,
            readDrawable,
            deliveredDrawable,
            sentDrawable,
            failedDrawable)
}
