/*
 * Builds the constraint rules for a banner row that holds an image group, using the message and
 * multi-image styles. The image group is pinned to the top end corner, and the image message
 * container sits under it. The time stamp and status sit just before the group's start edge. The
 * rules come back as a lambda for a ConstraintSetBuilder, not applied here.
 */
package com.belrevex.messageBox.layouts

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.style.MessageBoxMultiImageMessageStyle
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class BannerConstraintLayout : MultiImageMessageItemLayout() {

    /**
     * Both styles are read once, from the MessageBox singleton, when the layout is constructed, so
     * MessageBox.instance must be ready by then.
     */
    override val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.myMessageStyle
    override val imageStyle: MessageBoxMultiImageMessageStyle = MessageBox.instance.provider.style.multiImageMessageStyle

    /**
     * constraintLayout is only used for its context, so that dip() turns each dp margin into
     * pixels when the returned lambda runs.
     */
    override fun buildConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit = {
            imageGroup {
                // Only top and end are pinned to the parent, so imageGroup sits in the top
                // end corner.
                connect(
                    END to END of PARENT_ID margin constraintLayout.context.dip(8),
                    TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4)
                )
            }


            imageMessageContainer {
                // With its top tied to the bottom of imageGroup and its bottom tied to the parent,
                // the container fills the space under the group, 6 dp below it and 4 dp above the
                // row's bottom.
                connect(
                    END to END of PARENT_ID margin constraintLayout.context.dip(8),
                    TOP to BOTTOM of imageGroup margin constraintLayout.context.dip(6),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )
                horizontalBias = 1.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            timeStamp {
                // Top and bottom both go to the parent, so the time stamp is centred vertically
                // and ends 8 dp before imageGroup's start.
                connect(
                    END to START of imageGroup margin constraintLayout.context.dip(8),
                    TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )

                horizontalBias = 1.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            messageStatus {
                // Uses the same anchors as timeStamp, so the status is centred at that same spot.
                connect(
                    END to START of imageGroup margin constraintLayout.context.dip(8),
                    TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
                horizontalBias = 1.0f
            }
        }

}
