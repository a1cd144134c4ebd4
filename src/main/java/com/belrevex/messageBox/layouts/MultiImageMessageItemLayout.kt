/*
 * Builds the view tree for a multi-image message item in code. It creates a constraint layout
 * holding a profile image, a text avatar, a bubble container (an image group with message text
 * stacked beneath it), a timestamp, a status icon and a progress bar. Each view receives a fixed
 * id and is stored in a property. The constraints are applied only after every child exists, so
 * the constraint lambda can refer to them. Subclasses supply the two styles and the constraint
 * builder. createView reads all three, so they must be ready before it is called.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.backgroundFromStyle
import com.belrevex.messageBox.extensions.sizeFromThemeAttr
import com.belrevex.messageBox.extensions.lparamsInRelativeLayoutFromStyle
import com.belrevex.messageBox.extensions.lparamsFromStyle
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.style.MessageBoxMultiImageMessageStyle
import com.belrevex.messageBox.views.ContextWrappedView
import com.belrevex.messageBox.views.ImageGroupView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView

internal sealed class MultiImageMessageItemLayout : AnkoComponent<Context> {
    override fun createView(ui: AnkoContext<Context>): View {
        with(ui) {
            // The finished layout is kept in the property as well as returned, so callers can
            // reach the root later.
            constraintLayout = constraintLayout {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val profileImageTheme = style.messageProfileImageView.theme
                // Gets its size from the profile image style's theme through lparamsFromStyle
                // instead of fixed dimensions.
                profileImage = imageView(theme = profileImageTheme) {
                    id = R.id.mb_id_profileImage
                    background = null
                }
                    .lparamsFromStyle(profileImageTheme)

                // With theme 0, no extra theme wrapper is added; styling comes only from the
                // default style attribute passed to the TextView constructor.
                solidAvatarTextView = ankoView({ TextView(it, null, R.attr.mb_attr_solid_user_avatar_icon) }, theme = 0) {
                    // width and height are taken from the avatar style attribute
                    val size = sizeFromThemeAttr(R.attr.mb_attr_solid_user_avatar_icon, context)
                    // The first value of the pair is the width and the second is the height.
                    layoutParams = ConstraintLayout.LayoutParams(size.first, size.second)
                    id = R.id.mb_id_solidAvatarTextView
                }

                // The bubble style is used twice: once as the container's theme and once as the
                // source of its background.
                imageMessageContainer = relativeLayout(theme = imageStyle.messageBubble) {
                    id = R.id.mb_id_imageMessageContainer
                    background = backgroundFromStyle(imageStyle.messageBubble)

                    val styleParams = imageStyle.messageImage.theme

                    imageGroup = ankoView({ ImageGroupView(it, null, R.attr.mb_attr_imageGroup) }, theme = 0) {
                        id = R.id.mb_id_imageGroup
                        background = null
                    }
                        .lparamsInRelativeLayoutFromStyle(styleParams)

                    // The ALIGN_START and ALIGN_END rules pin both edges of the text to the image
                    // group, so the text spans exactly the group's width. The BELOW rule places it
                    // under the images.
                    message = ankoView({ ContextWrappedView(it) }, theme = imageStyle.message) {
                        id = R.id.mb_id_messageText
                        background = null
                    }.lparams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        addRule(RelativeLayout.ALIGN_START, R.id.mb_id_imageGroup)
                        addRule(RelativeLayout.ALIGN_END, R.id.mb_id_imageGroup)
                        addRule(RelativeLayout.BELOW, R.id.mb_id_imageGroup)
                    }
                }
                    .lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                timeStamp = textView(theme = style.messageTimestamp) {
                    id = R.id.mb_id_timeStamp
                }

                val statusTheme = style.messageStatus.theme
                messageStatus = imageView(theme = statusTheme) {
                    id = R.id.mb_id_messageStatus
                }
                    .lparamsFromStyle(statusTheme)

                // Unlike the other views, the progress bar takes no theme and has a fixed 32 dp
                // square size.
                sendProgressBar = progressBar {
                    id = R.id.mb_id_progressBar
                    background = null
                }
                    .lparams(dip(32), dip(32))

                // This call must come last, after every child has been added and given its id;
                // constraints on a view that does not exist yet would have no target.
                applyConstraintSet(buildConstraints(this))
            }
        }
        return constraintLayout
    }

    /**
     * These members are read inside createView, so an implementation has to be able to supply them
     * when that call is made.
     */
    abstract val style: MessageBoxMessageStyle
    abstract val imageStyle: MessageBoxMultiImageMessageStyle
    abstract fun buildConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit

    /**
     * Every view property is set only inside createView. Reading one before createView has run
     * throws UninitializedPropertyAccessException, and calling createView again replaces them with
     * new views.
     */
    lateinit var profileImage: ImageView
        private set
    lateinit var solidAvatarTextView: TextView
        private set
    lateinit var imageGroup: ImageGroupView
        private set
    lateinit var message: TextView
        private set
    lateinit var timeStamp: TextView
        private set
    lateinit var messageStatus: ImageView
        private set
    lateinit var sendProgressBar: ProgressBar
        private set
    lateinit var constraintLayout: ConstraintLayout
        private set
    lateinit var imageMessageContainer: RelativeLayout
        private set
}
