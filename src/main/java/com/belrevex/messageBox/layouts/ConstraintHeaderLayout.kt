/*
 * Builds the row for system-style messages. It reuses the base message item view, hides the
 * send-progress and status views, and supplies constraints for the rest. Both avatar views are
 * pinned to the start edge, with their bottoms aligned to the message bubble. The message and
 * timestamp start after a barrier that follows the avatars, and the two are chained vertically
 * inside the parent.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintSet
import android.content.Context
import android.view.View
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class ConstraintHeaderLayout : MessageItemLayout() {

    /**
     * Taken from the shared MessageBox instance once, when this layout object is created.
     */
    override val style: MessageBoxMessageStyle =
        MessageBox.instance.provider.style.systemMessageStyle

    override fun createView(ui: AnkoContext<Context>): View {
        return super.createView(ui).apply {
            // Runs after super.createView has built every view. Only the avatars, message and
            // timestamp are then constrained below.
            sendProgressBar.changeVisibility(false)
            messageStatus.changeVisibility(false)
        }
    }

    override fun createConstraints(constraintLayout: _ConstraintLayout): (ConstraintSetBuilder.() -> Unit) {
        with(constraintLayout) {
            return {
                // Both avatar views get the same constraints, so whichever one is visible sits in
                // the same spot.
                profileImage {
                    connect(
                        START to START of ConstraintSet.PARENT_ID margin dip(8),
                        BOTTOM to BOTTOM of message
                    )
                }
                solidAvatarTextView {
                    connect(
                        START to START of ConstraintSet.PARENT_ID margin dip(8),
                        BOTTOM to BOTTOM of message
                    )
                }
                // Barrier at the end of whichever avatar view is shown
                val barrierId = R.id.mb_id_profileImageBarrier
                createBarrier(barrierId, Barrier.END, profileImage.id, solidAvatarTextView.id)
                // Message bottom to timestamp top, plus timestamp top to message bottom, forms a
                // vertical chain between the parent's top and bottom.
                message {
                    connect(
                        START to END of barrierId margin dip(8),
                        TOP to TOP of ConstraintSet.PARENT_ID margin dip(4),
                        BOTTOM to TOP of timeStamp margin dip(4)
                    )

                    horizontalBias = 0f
                    // Message bubble is capped at three quarters of the screen width
                    maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }

                timeStamp {
                    // Starts at the same barrier as the message, so the bubble and its timestamp
                    // line up at the start.
                    connect(
                        START to END of barrierId margin dip(8),
                        TOP to BOTTOM of message margin dip(2),
                        BOTTOM to BOTTOM of ConstraintSet.PARENT_ID margin dip(4)
                    )
                    horizontalBias = 0f

                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }
            }
        }
    }
}
