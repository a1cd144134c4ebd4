/*
 * Builds one conversation-list row in code with Anko as a ConstraintLayout, themed and sized from
 * a MessageBoxConversationStyle that defaults to the conversation item style held by
 * MessageBox.instance. createView assigns every lateinit view field, so it must run before any of
 * them is read; an earlier read throws UninitializedPropertyAccessException. The row holds a
 * hidden full-size overlay, an image at the start, three single-line texts beside it, and a
 * timestamp above a status view at the end. All positions are set in one constraint block at the
 * end of createView, which locates views by the ids given to them while they were built.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.minHeightFromStyle
import com.belrevex.messageBox.extensions.lparamsFromStyle
import com.belrevex.messageBox.extensions.unwrapContext
import com.belrevex.messageBox.style.MessageBoxConversationStyle
import com.belrevex.messageBox.views.ConversationStatusView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.themedConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.themedImageView
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The default style is fetched once, when the layout is constructed, and kept in this val for
 * every later createView call.
 */
internal class ConversationItemLayout(val style: MessageBoxConversationStyle = MessageBox.instance.provider.style.conversationItemStyle) : AnkoComponent<Context> {

    /**
     * The root that createView builds and returns.
     */
    internal lateinit var container: ConstraintLayout
    /**
     * Added first, so with default elevation it is drawn beneath every later sibling when made
     * visible.
     */
    lateinit var activationOverlay: View
    lateinit var conversationImage: ImageView
    lateinit var conversationTitle: TextView
    lateinit var conversationSubTitle: TextView
    lateinit var mostRecentMessage: TextView
    lateinit var timeStamp: TextView
    lateinit var conversationStatus: ConversationStatusView

    override fun createView(ui: AnkoContext<Context>): View {
        // The outer context's theme is copied onto the layout's own context. If either context is
        // not a ContextThemeWrapper, the cast yields null and no theme is copied.
        container = ui.themedConstraintLayout(style.containerLayout) {
            // Copy the theme of the unwrapped context onto the layout's own context
            val containerLayout = context.unwrapContext() as? ContextThemeWrapper
            containerLayout?.theme?.let {
                (context as? ContextThemeWrapper)?.theme?.setTo(it)
            }

            // The width fills the parent and the height wraps content, so the row is as tall as
            // its content, but never shorter than the style's minimum height.
            minHeight = minHeightFromStyle(style.containerLayout)
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

            // Sized 0 by 0 so that its constraints to all four parent edges stretch it over the
            // whole row.
            activationOverlay = view {
                id = R.id.mb_id_activationOverlay
                backgroundColor = style.activationOverlayColor
                visibility = View.GONE
            }.lparams(0, 0)

            val imageTheme = style.conversationImage.theme
            conversationImage = themedImageView(imageTheme) {
                id = R.id.mb_id_conversationImage
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparamsFromStyle(imageTheme)

            // The title, subtitle and latest message each show one line and end in an ellipsis
            // when too long.
            conversationTitle = themedTextView(style.conversationTitle) {
                id = R.id.mb_id_conversationTitle
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            conversationSubTitle = themedTextView(style.conversationSubTitle) {
                id = R.id.mb_id_conversationSubTitle
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            mostRecentMessage = themedTextView(style.conversationMostRecentMessage) {
                id = R.id.mb_id_mostRecentMessage
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            // The timestamp is limited to one line but not ellipsized. Its width therefore decides
            // how much room the title and the latest message get.
            timeStamp = themedTextView(style.conversationTimestamp) {
                id = R.id.mb_id_timeStamp
                maxLines = 1
            }

            // A theme of 0 gives this view no separate theme wrapper.
            conversationStatus = ankoView({ ConversationStatusView(it) }, theme = 0) {
                id = R.id.mb_id_conversationStatus
            }

            // Every view is constrained by id here, so each id must already be set above.
            applyConstraintSet {
                activationOverlay {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }

                // Pinned 8dp from the start, top and bottom of the row, so it sits centred
                // vertically.
                conversationImage {
                    connect(
                            START to START of PARENT_ID margin dip(8),
                            TOP to TOP of PARENT_ID margin dip(8),
                            BOTTOM to BOTTOM of PARENT_ID margin dip(8)
                    )
                }

                // Width 0 lets the title fill the gap from 10dp past the image to 8dp before the
                // timestamp. A horizontal bias of 0 keeps text at the start.
                conversationTitle {
                    connect(
                            START to END of conversationImage margin dip(10),
                            TOP to TOP of PARENT_ID margin dip(6),
                            END to START of timeStamp margin dip(8)
                    )
                    // 0 = match constraints
                    width = 0
                    verticalBias = 1f
                    horizontalBias = 0f
                }
                // Hangs between the title's bottom and the latest message's top, and a bias of 0.5
                // centres it in that gap. It ends 8dp before the status view rather than the
                // timestamp.
                conversationSubTitle {
                    connect(
                            START to END of conversationImage margin dip(10),
                            TOP to BOTTOM of conversationTitle margin dip(4),
                            BOTTOM to TOP of mostRecentMessage margin dip(2),
                            END to START of conversationStatus margin dip(8)
                    )
                    horizontalBias = 0f
                    verticalBias = 0.5f
                    width = 0
                }
                // Anchored only to the row's bottom, 4dp up, and it spans the same horizontal
                // range as the title.
                mostRecentMessage {
                    connect(
                            START to END of conversationImage margin dip(10),
                            BOTTOM to BOTTOM of PARENT_ID margin dip(4),
                            END to START of timeStamp margin dip(8)
                    )
                    horizontalBias = 0f
                    verticalBias = 1f
                    width = 0
                }
                // The timestamp and the status view form a column at the end, with the status view
                // 2dp below the timestamp.
                timeStamp {
                    connect(
                            END to END of PARENT_ID margin dip(8),
                            TOP to TOP of PARENT_ID margin dip(8)
                    )
                }
                conversationStatus {
                    connect(
                            END to END of PARENT_ID margin dip(8),
                            TOP to BOTTOM of timeStamp margin dip(2)
                    )
                }
            }
        }
        // The caller receives the same root that the container field holds.
        return container
    }
}
