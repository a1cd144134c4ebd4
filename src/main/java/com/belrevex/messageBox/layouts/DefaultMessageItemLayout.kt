/*
 * Positions the views of a counterparty message row, using the counterparty message style. The
 * base class builds the views first and then applies the lambda returned here, so each view it
 * names must already exist. Avatars sit at the start, bottom-aligned with the message; a barrier
 * after them starts the message and timestamp column, and the progress bar and status icon follow
 * the message's end.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.Barrier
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

class DefaultMessageItemLayout : MessageItemLayout() {

    /**
     * Read once when this object is constructed, from the shared MessageBox instance; the base
     * class styles its views from it.
     */
    override val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.counterPartyMessageStyle

    override fun createConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit {
        return {
            // Both avatar views take the same place at the start edge, tied to the message's
            // bottom rather than the row's.
            profileImage {
                connect(
                        START to START of PARENT_ID margin constraintLayout.dip(8),
                        BOTTOM to BOTTOM of message
                )
            }

            solidAvatarTextView {
                connect(
                        START to START of PARENT_ID margin constraintLayout.dip(8),
                        BOTTOM to BOTTOM of message
                )
            }

            // the message column starts after whichever avatar view is wider
            val profileImageBarrierId = R.id.mb_id_profileImageBarrier
            createBarrier(profileImageBarrierId, Barrier.END, profileImage.id, solidAvatarTextView.id)

            message {
                connect(
                        START to END of profileImageBarrierId margin constraintLayout.dip(8),
                        TOP to TOP of PARENT_ID margin constraintLayout.dip(4),
                        BOTTOM to TOP of timeStamp margin constraintLayout.dip(4)
                )
                // Bias 0 keeps the bubble against the start side when it is narrower than the
                // space.
                horizontalBias = 0.0f
                // limit taken from three quarters of the screen width
                maxWidth = (constraintLayout.resources.displayMetrics.widthPixels * 0.75).toInt()
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            // Starts under the message with a 2 dp gap and closes the vertical chain down to the
            // parent's bottom.
            timeStamp {
                connect(
                        START to END of profileImageBarrierId margin constraintLayout.dip(8),
                        TOP to BOTTOM of message margin constraintLayout.dip(2),
                        BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.dip(4)
                )
                horizontalBias = 0.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            // The progress bar and status icon get identical constraints, just after the message's
            // end and centred vertically, so they share one spot.
            sendProgressBar {
                connect(
                        START to END of message margin constraintLayout.dip(8),
                        TOP to TOP of PARENT_ID margin constraintLayout.dip(4),
                        BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.dip(4)
                )
                horizontalBias = 0.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            messageStatus {
                connect(
                        START to END of message margin constraintLayout.dip(8),
                        TOP to TOP of PARENT_ID margin constraintLayout.dip(4),
                        BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.dip(4)
                )
                horizontalBias = 0.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }
        }
    }
}
