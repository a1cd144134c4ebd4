/*
 * Builds the conversation screen's view tree with Anko. The root is a themed ConstraintLayout that
 * holds an offline banner, an ad container, a sticky top strip, the message list, a compose box
 * and a flagged-message notice. createView first adds each child with its id and layout params. A
 * single applyConstraintSet call then wires them together: the top views stack down from the
 * parent, the list fills the space between the sticky strip and a barrier, and the compose box and
 * flagged notice pin to the bottom. The public views are lateinit, so reading any of them before
 * createView has run throws.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.marginsFromStyle
import com.belrevex.messageBox.extensions.unwrapContext
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.style.MessageBoxStyle
import com.belrevex.messageBox.utils.Margins
import com.belrevex.messageBox.views.ComposeMessageViewImpl
import com.belrevex.messageBox.views.ContextWrappedView
import com.belrevex.messageBox.views.ConversationMessageRecyclerView
import com.belrevex.messageBox.views.OfflineModeView
import io.reactivex.Observable
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.barrier
import org.jetbrains.anko.constraint.layout.themedConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.themedLinearLayout
import org.jetbrains.anko.wrapContent

/**
 * style and config default to the MessageBox singleton's provider, so that singleton must be set
 * up before this is built without passing them; the nullable context is only handed on to the
 * compose view as its fallback.
 */
internal class ConversationLayout(
    private val context: Context?,
    val style: MessageBoxStyle = MessageBox.instance.provider.style,
    private val config: MessageBoxConfig = MessageBox.instance.provider.config,
    private val conversationChanges: Observable<ConversationState>
) : AnkoComponent<Fragment> {

    lateinit var adViewContainer: FrameLayout
    lateinit var recyclerView: ConversationMessageRecyclerView
    lateinit var composeMessage: ComposeMessageViewImpl
    lateinit var flaggedView: TextView
    lateinit var stickyTopView: LinearLayout
    /**
     * Kept only so the list's bottom constraint can refer to it inside applyConstraintSet.
     */
    private lateinit var bottomBarrier: Barrier
    override fun createView(ui: AnkoContext<Fragment>): View = with(ui) {
        themedConstraintLayout(style.conversationScreenStyle.containerLayout) {
            // Give the layout's own context the theme of the hosting context
            (context.unwrapContext() as? ContextThemeWrapper)?.theme?.let { hostTheme ->
                (context as? ContextThemeWrapper)?.theme?.setTo(hostTheme)
            }
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            // Held in a local because only the constraint set below needs it, as the top anchor
            // for the ad container.
            val offlineView = ankoView({ OfflineModeView(it) }, style.offlineModeViewStyle) {}
                .lparams(matchParent, wrapContent)
            // MATCH_CONSTRAINT width means the width comes from the start and end constraints set
            // later, not from the view itself.
            adViewContainer = frameLayout {
                id = R.id.mb_id_adViewContainer
            }.lparams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = wrapContent)
            stickyTopView = themedLinearLayout(style.stickyTopViewStyle) {
                id = R.id.mb_id_stickyTopView
            }.lparams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = wrapContent)
            // Both dimensions are MATCH_CONSTRAINT, so the list's size comes entirely from the
            // constraints between the sticky strip and the bottom barrier.
            recyclerView = ankoView({ ConversationMessageRecyclerView(it) }, style.conversationScreenStyle.recyclerView) {
                id = R.id.mb_id_conversationMessageRecyclerView
                clipToPadding = false
                // With clipToPadding off, this 4dp top and bottom padding leaves a gap at the ends
                // of the list while items still scroll through the padded area.
                setPadding(0, dip(4), 0, dip(4))
            }.lparams(
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
            // The this@ConversationLayout qualifier is needed because a bare context inside the
            // Anko block is the view's own context, not the constructor argument.
            composeMessage = ankoView(
                { ComposeMessageViewImpl(it, fallbackContext = this@ConversationLayout.context, conversationChanges = conversationChanges) },
                style.composeMessageStyle.containerLayout
            ) {
                id = R.id.mb_id_composeMessageView
                ViewCompat.setElevation(this, dip(4).toFloat())
            }

            // Sits on the top edge of whichever bottom view reaches highest
            bottomBarrier = barrier {
                id = R.id.mb_id_bottomBarrier
                // The barrier resolves views by id, so the flagged view can be added after it as
                // long as the ids match.
                referencedIds = intArrayOf(R.id.mb_id_composeMessageView, R.id.mb_id_flaggedViewText)
                type = Barrier.TOP
            }
            flaggedView = ankoView({ ContextWrappedView(it) }, style.messageFlaggedTextStyle) {
                id = R.id.mb_id_flaggedViewText
                // Its 6dp elevation is higher than the compose box's 4dp, so where both sit at the
                // parent's bottom the flagged notice draws on top.
                ViewCompat.setElevation(this, dip(6).toFloat())
            }.lparams(
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                height = dip(80)
            )

            // Must run after every child above has been added, because each block looks those
            // views up.
            applyConstraintSet {
                offlineView {
                    connect(
                        TOP to TOP of ConstraintSet.PARENT_ID,
                        START to START of ConstraintSet.PARENT_ID
                    )
                }
                adViewContainer {
                    connect(
                        START to START of ConstraintSet.PARENT_ID,
                        TOP to BOTTOM of offlineView,
                        END to END of ConstraintSet.PARENT_ID
                    )
                }
                stickyTopView {
                    connect(
                        START to START of ConstraintSet.PARENT_ID,
                        TOP to BOTTOM of adViewContainer margin dip(1),
                        END to END of ConstraintSet.PARENT_ID,
                        BOTTOM to TOP of recyclerView
                    )
                }
                // Example: if the compose box's top is at y=900 and the flagged notice's top is at
                // y=920, the barrier sits at 900 and the list ends there.
                recyclerView {
                    connect(
                        START to START of ConstraintSet.PARENT_ID,
                        END to END of ConstraintSet.PARENT_ID,
                        TOP to BOTTOM of stickyTopView margin dip(-4),
                        BOTTOM to TOP of bottomBarrier margin dip(-4)
                    )
                    horizontalBias = 0f
                    verticalBias = 0f
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD
                }
                composeMessage {
                    // The receiver qualifier reads margins through the ConstraintLayout, and the
                    // style's values win over the fallback of start 8, end 8, bottom 16.
                    val margins = this@themedConstraintLayout.marginsFromStyle(
                        style.composeMessageStyle.containerLayout,
                        Margins(start = 8, end = 8, bottom = 16)
                    )
                    connect(
                        START to START of ConstraintSet.PARENT_ID margin margins.start,
                        BOTTOM to BOTTOM of ConstraintSet.PARENT_ID margin margins.bottom,
                        END to END of ConstraintSet.PARENT_ID margin margins.end
                    )
                }
                flaggedView {
                    // Pinned to the parent's bottom with no margins and a fixed 80dp height, so it
                    // covers the lower part of the compose box area.
                    connect(
                        START to START of ConstraintSet.PARENT_ID,
                        BOTTOM to BOTTOM of ConstraintSet.PARENT_ID,
                        END to END of ConstraintSet.PARENT_ID
                    )
                }
            }
        }
    }
}
