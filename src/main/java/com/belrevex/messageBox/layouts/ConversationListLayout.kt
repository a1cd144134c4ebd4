/*
 * Builds the conversation list screen for a fragment. An offline banner is pinned to the top.
 * Below it sits a pull-to-refresh area whose frame stacks the conversation list and an empty-state
 * container. createView must run first, because it assigns the lateinit views that every
 * ConversationListView method reads, and calling those methods earlier throws. After that, callers
 * toggle list and empty-state visibility, drive the refresh spinner and subscribe to the list's
 * scroll streams.
 */
package com.belrevex.messageBox.layouts

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.ViewFactory
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.unwrapContext
import com.belrevex.messageBox.style.MessageBoxStyle
import com.belrevex.messageBox.views.ConversationRecyclerView
import com.belrevex.messageBox.views.OfflineModeView
import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent
import com.jakewharton.rxbinding2.support.v7.widget.scrollEvents
import io.reactivex.Observable
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.wrapContent

/**
 * The style and the view factory default to those held by MessageBox.instance.provider, which are
 * read when the layout is constructed.
 */
internal class ConversationListLayout(private val style: MessageBoxStyle = MessageBox.instance.provider.style,
                                      private val viewProvider: ViewFactory = MessageBox.instance.provider.viewProvider)
    : ConversationListView, AnkoComponent<Fragment> {

    /**
     * Only createView assigns this, so outside code can read it but not replace it.
     */
    internal lateinit var refreshLayout: SwipeRefreshLayout
        private set
    internal lateinit var recyclerView: ConversationRecyclerView
        private set
    /**
     * Holds whatever the view factory renders as the empty state, and stays hidden until
     * setEmptyViewVisible(true) is called.
     */
    private lateinit var emptyViewContainer: ViewGroup

    override fun createView(ui: AnkoContext<Fragment>): View = with(ui) {
        constraintLayout(style.conversationListStyle.containerLayout) {
            // carry the theme of the unwrapped context over to the layout's own context
            (context.unwrapContext() as? ContextThemeWrapper)?.theme?.let { theme ->
                (context as? ContextThemeWrapper)?.theme?.setTo(theme)
            }
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            val offlineView = ankoView({ OfflineModeView(it) }, theme = style.offlineModeViewStyle) {
            }.lparams(width = matchParent, height = wrapContent)
            refreshLayout = swipeRefreshLayout {
                id = R.id.mb_id_conversationListSwipeRefreshLayout
                frameLayout {
                    layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                    recyclerView = ankoView({ ConversationRecyclerView(it) }, theme = style.conversationListStyle.recyclerView) {
                        id = R.id.mb_id_conversationRecyclerView
                        // Vertical padding with clipToPadding off lets items scroll through the
                        // padded strip instead of being cut off at its edge.
                        setPadding(0, dip(4), 0, dip(4))
                        clipToPadding = false
                        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                    }
                    // Sits in the same frame as the list and on top of it, so the two are switched
                    // by visibility rather than by position.
                    emptyViewContainer = frameLayout {
                        id = R.id.mb_id_conversationEmptyView
                        visibility = View.GONE
                    }.lparams(matchParent, matchParent)
                }
            }.lparams(width = matchParent, height = 0)
            // This must come after the swipe refresh block, because emptyViewContainer is a
            // lateinit that is only assigned there.
            viewProvider.renderEmptyState(LayoutInflater.from(context.unwrapContext()), emptyViewContainer)
            applyConstraintSet {
                offlineView {
                    connect(
                            TOP to TOP of PARENT_ID,
                            START to START of PARENT_ID
                    )
                }
                // A height of 0, with the top bound to the offline banner and the bottom to the
                // parent, makes the refresh area fill exactly the space the banner leaves,
                // shrinking when the banner grows.
                refreshLayout {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of offlineView,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                    horizontalBias = 0f
                    verticalBias = 0f
                    horizontalChainStyle = ConstraintSet.CHAIN_SPREAD
                    height = 0
                }
            }
        }
    }

    /**
     * Like observeAtEnd, this reads recyclerView, so both must be called only after createView.
     */
    override fun getRecyclerViewScroll(): Observable<RecyclerViewScrollEvent> {
        return recyclerView.scrollEvents()
    }

    // emits true once the last item of the list has been scrolled to
    override fun observeAtEnd(): Observable<Boolean> = recyclerView.scrollEvents()
            .map { event -> (event.view().layoutManager?.itemCount?.minus(1) ?: 0) == ((event.view().layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0) }
            .distinctUntilChanged()
            .filter { it }

    /**
     * Only the list changes here, and the empty view stacked in the same frame keeps its own
     * visibility, so callers set both.
     */
    override fun setRecyclerViewVisible(visible: Boolean) {
        recyclerView.changeVisibility(visible)
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        emptyViewContainer.changeVisibility(visible)
    }

    /**
     * Setting true only shows the spinner and does not invoke the refresh listener.
     */
    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout.isRefreshing = refreshing
    }

    /**
     * The listener fires when the user pulls down, and the spinner then stays visible until
     * setRefreshing(false) is called.
     */
    override fun setOnRefreshListener(refresh: () -> Unit) {
        refreshLayout.setOnRefreshListener(refresh)
    }
}
