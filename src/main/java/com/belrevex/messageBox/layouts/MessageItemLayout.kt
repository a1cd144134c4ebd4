/*
 * Builds the view tree of one message row with Anko and keeps each child view in a property for
 * later binding. createView creates the root ConstraintLayout, adds the avatar image, solid avatar
 * text, message, timestamp, progress bar and status icon with their ids and styles, then applies
 * the subclass's constraints last. Each property is set only by createView, so reading one before
 * it has run throws UninitializedPropertyAccessException.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.lparamsFromStyle
import com.belrevex.messageBox.extensions.sizeFromThemeAttr
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.views.ContextWrappedView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

sealed class MessageItemLayout : AnkoComponent<Context> {

    lateinit var constraintLayout: ConstraintLayout
        private set
    lateinit var profileImage: ImageView
        private set
    lateinit var solidAvatarTextView: TextView
        private set
    lateinit var message: ContextWrappedView
        private set
    lateinit var timeStamp: TextView
        private set
    lateinit var sendProgressBar: ProgressBar
        private set
    lateinit var messageStatus: ImageView
        private set

    /**
     * Subclasses pick the style; createView reads it for the avatar, message, timestamp and status
     * themes.
     */
    abstract val style: MessageBoxMessageStyle

    override fun createView(ui: AnkoContext<Context>): View {
        with(ui) {
            constraintLayout = constraintLayout {
                layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent)
                val profileImageTheme = style.messageProfileImageView.theme
                profileImage = imageView(profileImageTheme) {
                    id = R.id.mb_id_profileImage
                    // Removes the view's background so only the image is drawn.
                    background = null
                }.lparamsFromStyle(profileImageTheme)
                // sized from the avatar theme attribute rather than from a style
                solidAvatarTextView = ankoView({ TextView(it, null, R.attr.mb_attr_solid_user_avatar_icon) }, 0) {
                    val size = sizeFromThemeAttr(R.attr.mb_attr_solid_user_avatar_icon, context)
                    layoutParams = ConstraintLayout.LayoutParams(size.first, size.second)
                    id = R.id.mb_id_solidAvatarTextView
                }
                message = ankoView({ ContextWrappedView(it) }, style.message) {
                    id = R.id.mb_id_messageText
                }.lparams(0, wrapContent)
                timeStamp = textView(style.messageTimestamp) {
                    id = R.id.mb_id_timeStamp
                }
                sendProgressBar = progressBar {
                    id = R.id.mb_id_progressBar
                }.lparams(dip(16), dip(16))
                val messageStatusTheme = style.messageStatus.theme
                messageStatus = imageView(messageStatusTheme) {
                    id = R.id.mb_id_messageStatusImage
                }.lparamsFromStyle(messageStatusTheme)
                // Must come after every view is created and given its id, because the constraint
                // lambda refers to these properties and their ids; an earlier call would hit an
                // uninitialized property.
                applyConstraintSet(createConstraints(this))
            }
        }
        return constraintLayout
    }

    /**
     * Returns the constraints to apply to the views built above; receives the root so
     * implementations can convert dp and read display metrics.
     */
    abstract fun createConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit
}
