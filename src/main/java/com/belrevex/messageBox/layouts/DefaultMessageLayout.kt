/*
 * Supplies the constraints that pin a message item to the end edge of its parent. The message view
 * sits at the top end, the timestamp sits directly under it, and the status icon and send progress
 * bar both sit just before the message's start edge, centred vertically in the parent. The style
 * is read once, from the shared MessageBox instance, when the object is created. createConstraints
 * does not apply anything itself; it returns a builder lambda for the caller to run against a
 * constraint set.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class DefaultMessageLayout : MessageItemLayout() {
    /**
     * Resolved once, when the object is constructed, rather than on each access.
     */
    override val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.myMessageStyle

    override fun createConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit  {
        // Running inside with(constraintLayout) makes dip() and resources in the returned lambda
        // resolve against the layout's context.
        with(constraintLayout) {
            return {
                message {
                    connect(
                        END to END of PARENT_ID margin dip(8),
                        TOP to TOP of PARENT_ID margin dip(4),
                        BOTTOM to TOP of timeStamp margin dip(4)
                    )
                    // The message's bottom links to the timestamp's top and the timestamp's top
                    // links back to the message's bottom, so the two form a vertical chain headed
                    // by the message. The chain style set here on the head spreads them
                    // vertically.
                    verticalChainStyle = ConstraintSet.CHAIN_SPREAD
                    horizontalBias = 1.0f
                    // three quarters of the screen width
                    maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }
                timeStamp {
                    connect(
                        END to END of PARENT_ID margin dip(8),
                        TOP to BOTTOM of message margin dip(2),
                        BOTTOM to BOTTOM of PARENT_ID margin dip(4)
                    )
                    horizontalBias = 1.0f
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }
                // The status icon and the progress bar below get identical constraints, so both
                // occupy the same spot.
                messageStatus {
                    connect(
                        END to START of message margin dip(8),
                        TOP to TOP of PARENT_ID margin dip(4),
                        BOTTOM to BOTTOM of PARENT_ID margin dip(4)
                    )
                    horizontalBias = 1.0f
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }
                sendProgressBar {
                    connect(
                        END to START of message margin dip(8),
                        TOP to TOP of PARENT_ID margin dip(4),
                        BOTTOM to BOTTOM of PARENT_ID margin dip(4)
                    )
                    horizontalBias = 1.0f
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                }
            }
        }
    }
}
