/*
 * Lays out a counterparty multi-image message row using ConstraintLayout rules. Both style fields
 * are read from the MessageBox singleton's provider, and buildConstraints returns a lambda to run
 * on a ConstraintSetBuilder. The two avatar views sit at the start edge, bottom-aligned with the
 * image container. A barrier after them positions the container and the timestamp, and the status
 * follows the container's end edge.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.style.MessageBoxMultiImageMessageStyle
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class ConstraintSpec : MultiImageMessageItemLayout() {
    /**
     * Read at construction from MessageBox.instance, so the singleton and its provider must exist
     * before this layout is created.
     */
    override val style: MessageBoxMessageStyle =  MessageBox.instance.provider.style.counterPartyMessageStyle
    override val imageStyle: MessageBoxMultiImageMessageStyle = MessageBox.instance.provider.style.multiImageMessageStyle

    /**
     * constraintLayout is used only to convert dp margins to pixels through dip().
     */
    override fun buildConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit {
        return {
            profileImage {
                connect(
                        START to START of PARENT_ID margin constraintLayout.dip(8),
                        BOTTOM to BOTTOM of imageMessageContainer
                )
            }

            solidAvatarTextView {
                connect(
                        START to START of PARENT_ID margin constraintLayout.dip(8),
                        BOTTOM to BOTTOM of imageMessageContainer
                )
            }

            // barrier along the end side of whichever avatar view is shown
            val barrierId = R.id.mb_id_profileImageBarrier
            // The barrier follows the farther END edge of both avatar views; with a 40dp avatar,
            // the container starts at 8 + 40 + 8 = 56dp.
            createBarrier(barrierId, Barrier.END, profileImage.id, solidAvatarTextView.id)

            imageMessageContainer {
                connect(
                        START to END of barrierId margin constraintLayout.dip(8),
                        TOP to TOP of PARENT_ID margin constraintLayout.dip(4)
                )
            }

            // Tied 6dp below the container and 4dp above the parent bottom.
            timeStamp {
                connect(
                        START to END of barrierId margin constraintLayout.dip(8),
                        TOP to BOTTOM of imageMessageContainer margin constraintLayout.dip(6),
                        BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.dip(4)
                )
                horizontalBias = 0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            // Both its top and its bottom are connected with 4dp margins, which centres the status
            // vertically in the row, just past the container's end edge.
            messageStatus {
                connect(
                        START to END of imageMessageContainer margin constraintLayout.dip(8),
                        TOP to TOP of PARENT_ID margin constraintLayout.dip(4),
                        BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.dip(4)
                )
                horizontalBias = 0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }
        }
    }
}
