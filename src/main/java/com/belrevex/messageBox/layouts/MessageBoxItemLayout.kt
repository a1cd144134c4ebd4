/*
 * Provides a shared skeleton for message rows. createView builds a constraint layout holding a
 * profile image, a text-based solid avatar, a message image, a timestamp, a status icon and a send
 * spinner, storing each in a property. It then asks the subclass for constraints. Subclasses
 * supply the style, whose themes set the look and size of most of these views, and
 * createConstraints, which positions the views by their ids. The properties are lateinit with
 * private setters, so they can be read only after createView and are assigned only here.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.lparamsFromStyle
import com.belrevex.messageBox.extensions.sizeFromThemeAttr
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.themedImageView
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.wrapContent

internal abstract class MessageBoxItemLayout : AnkoComponent<Context> {

    lateinit var profileImage: ImageView
        private set

    lateinit var solidAvatarTextView: TextView
        private set

    lateinit var messageImage: ImageView
        private set

    lateinit var timeStamp: TextView
        private set

    lateinit var messageStatus: ImageView
        private set

    lateinit var sendProgressBar: ProgressBar
        private set

    lateinit var constraintLayout: ConstraintLayout
        private set

    /**
     * Read during createView, so subclasses must have it ready before the view is built. It
     * supplies the themes for the profile image, message image, timestamp and status views.
     */
    abstract val style: MessageBoxMessageStyle

    /**
     * Called once at the end of createView, after every child has been added, so the returned
     * builder can refer to each child id inside layout.
     */
    abstract fun createConstraints(layout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        constraintLayout = constraintLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

            // Profile Photo Start
            val avatarStyle = style.messageProfileImageView.theme
            profileImage = themedImageView(avatarStyle) {
                id = R.id.mb_id_profileImage
                // Removes the view's background so only the image itself is drawn.
                background = null
            }.lparamsFromStyle(avatarStyle)

            // Built with the theme attribute as default style so the avatar icon style applies
            solidAvatarTextView = ankoView({ TextView(it, null, R.attr.mb_attr_solid_user_avatar_icon) }, theme = 0) {
                val avatarSize = sizeFromThemeAttr(R.attr.mb_attr_solid_user_avatar_icon, context)
                // The theme attribute gives a size pair: first is used as width and second as
                // height.
                layoutParams = ConstraintLayout.LayoutParams(avatarSize.first, avatarSize.second)
                id = R.id.mb_id_solidAvatarTextView
            }

            // Profile Photo End
            // Message Start

            val messageStyle = style.messageImage.theme
            messageImage = themedImageView(messageStyle) {
                id = R.id.mb_id_messageText
                // CENTER_CROP fills the view's bounds while keeping the image's aspect ratio, and
                // crops whatever overflows.
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparamsFromStyle(messageStyle)

            timeStamp = themedTextView(style.messageTimestamp) {
                id = R.id.mb_id_timeStamp
            }

            val statusStyle = style.messageStatus.theme
            messageStatus = themedImageView(statusStyle) {
                id = R.id.mb_id_messageStatus
            }.lparamsFromStyle(statusStyle)

            // Message End


            sendProgressBar = progressBar() {
                id = R.id.mb_id_progressBar
                background = null
            }.lparams(dip(32), dip(32))


            // Must run last, because the constraint set refers to the ids assigned above, so all
            // children have to be added already.
            applyConstraintSet(createConstraints(this))
        }
        // The root layout is both stored in the property and returned as the component's view.
        constraintLayout
    }
}
