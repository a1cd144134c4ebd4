/*
 * Lays out a received message with an avatar by returning constraint rules for a shared builder.
 * Both avatar views are pinned at the left and aligned to the bottom of messageImage. A barrier
 * after them is the left anchor for the image and the timestamp, and the status sits to the right
 * of the image.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class MessageProfileLayout : MessageBoxItemLayout() {

    /**
     * Read once at construction from the shared MessageBox instance, using the counterparty
     * message style.
     */
    override val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.counterPartyMessageStyle

    /**
     * The layout is used only for its context and resources, to convert dp margins to pixels and
     * to read the screen width.
     */
    override fun createConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit = {
        profileImage {
            connect(
                START to START of PARENT_ID margin constraintLayout.context.dip(8),
                BOTTOM to BOTTOM of messageImage
            )
        }

        solidAvatarTextView {
            // Gets the same constraints as profileImage, so whichever avatar view is shown takes
            // the same spot.
            connect(
                START to START of PARENT_ID margin constraintLayout.context.dip(8),
                BOTTOM to BOTTOM of messageImage
            )
        }

        val barrierId = R.id.mb_id_profileImageBarrier
        // 6 is the barrier's END direction, placed after both avatar views
        createBarrier(barrierId, 6, profileImage.id, solidAvatarTextView.id)

        messageImage {
            // Starting from the barrier keeps the image clear of the wider avatar view.
            connect(
                START to END of barrierId margin constraintLayout.context.dip(8),
                TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
            )
            horizontalBias = 0f
            // Capped at three quarters of the screen width, so a 1080 px wide screen gives 810 px.
            maxWidth = (constraintLayout.resources.displayMetrics.widthPixels * 0.75).toInt()
            horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
        }

        timeStamp {
            // Placed 2dp below messageImage and sharing its start anchor, so the two line up on
            // the left.
            connect(
                START to END of barrierId margin constraintLayout.context.dip(8),
                TOP to BOTTOM of messageImage margin constraintLayout.context.dip(2),
                BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
            )
            horizontalBias = 0f
            horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
        }

        messageStatus {
            // Centred vertically between the parent's top and bottom, with the same 4dp margins as
            // messageImage.
            connect(
                START to END of messageImage margin constraintLayout.context.dip(8),
                TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
            )
            horizontalBias = 0f
            horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
        }
    }
}
