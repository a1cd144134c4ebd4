/*
 * Builds the constraint rules for a row with a single message image, run later on a
 * ConstraintSetBuilder. The image sits at the row's end and is capped at three quarters of the
 * screen width. The time stamp goes below the image, the status goes to its start, and the
 * progress bar is laid over it.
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

internal class DialogConstraintLayout : MessageBoxItemLayout() {

    override val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.myMessageStyle

    /**
     * constraintLayout supplies the context for dip() and the display metrics for the width cap,
     * both read when the lambda runs.
     */
    override fun createConstraints(constraintLayout: _ConstraintLayout): ConstraintSetBuilder.() -> Unit = {
        run {

            messageImage {
                // Margins go through dip(), so dip(8) is 16 px at density 2.0.
                connect(
                    END to END of PARENT_ID margin constraintLayout.context.dip(8),
                    TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )
                horizontalBias = 1.0f
                // three quarters of the screen width
                maxWidth = (constraintLayout.resources.displayMetrics.widthPixels * 0.75).toInt()
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            timeStamp {
                // The time stamp's top hangs 2 dp under messageImage, so it stacks below the image
                // at the row's end.
                connect(
                    END to END of PARENT_ID margin constraintLayout.context.dip(8),
                    TOP to BOTTOM of messageImage margin constraintLayout.context.dip(2),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )
                horizontalBias = 1.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            messageStatus {
                // The status ends 8 dp before the image's start, and with top and bottom on the
                // parent it is centred vertically.
                connect(
                    END to START of messageImage margin constraintLayout.context.dip(8),
                    TOP to TOP of PARENT_ID margin constraintLayout.context.dip(4),
                    BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(4)
                )
                horizontalBias = 1.0f
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }

            sendProgressBar {
                // All four sides go to messageImage with no margins, so the progress bar is
                // centred over the image.
                connect(
                    START to START of messageImage,
                    END to END of messageImage,
                    TOP to TOP of messageImage,
                    BOTTOM to BOTTOM of messageImage
                )
                horizontalChainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE
            }
        }
    }
}
