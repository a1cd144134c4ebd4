/*
 * Shows the conversation list screen and lets the user select conversations in an action mode and
 * delete them. ConversationListLayout builds the views, and ConversationListPresenter binds the
 * repository and scroll streams to them between onStart and onStop. ConversationSelection tracks
 * which conversations are activated and is shared with the adapter. A delete goes from the action
 * menu to the presenter, which calls back showDeleteSnackbar and then clearSelection. Repository
 * errors and scroll values are exposed as streams for the host.
 */
package com.belrevex.messageBox.fragments.conversationList

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.adapters.ActionModeOwner
import com.belrevex.messageBox.adapters.ConversationSelection
import com.belrevex.messageBox.adapters.ConversationAdapter
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.extensions.getPluralString
import com.belrevex.messageBox.extensions.trackScreenDetailed
import com.belrevex.messageBox.layouts.ConversationListLayout
import com.belrevex.messageBox.models.MessageBoxError
import com.belrevex.messageBox.repositories.ConversationRepository
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.AnkoContext

class ConversationListFragment : Fragment(), ActionMode.Callback, ActionModeOwner, DisposableOwner, ConversationListView {

    companion object {
        private const val TAG = "MessageBoxError"

        private const val RECYCLER_VIEW_STATE = "conversation_recycler_view_state"

        fun newInstance(): ConversationListFragment = ConversationListFragment()
    }

    override val disposable = CompositeDisposable()

    /**
     * Layout manager scroll position: captured in onStop, written to the saved bundle, and
     * reapplied in onStart.
     */
    private var recyclerViewState: Parcelable? = null

    private val layout = ConversationListLayout()
    private val presenter = ConversationListPresenter(this, layout)
    /**
     * The adapter gets this same instance, so selections made on list items and the action mode
     * callbacks read and change one shared state.
     */
    private val actionModeProvider by lazy { ConversationSelection(actionModeOwner = this) }
    private val adapter = ConversationAdapter(actionModeProvider = actionModeProvider)

    private val deleteIcon = R.drawable.ic_deleteswipe

    private val errorRelay: PublishRelay<MessageBoxError> = PublishRelay.create()
    /**
     * Read-only view of errorRelay, which emits each repository error after it is logged.
     */
    val errors: Observable<MessageBoxError> = errorRelay

    /**
     * Emits the dy() value of each recycler view scroll event, relayed through the presenter's
     * scrollEvents subject.
     */
    val selectionCounts: Observable<Int> = presenter.scrollEvents

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null on a fresh start, so onStart then passes null to the layout manager.
        recyclerViewState = savedInstanceState?.getParcelable(RECYCLER_VIEW_STATE)

        actionModeProvider.restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Repository errors are logged and forwarded to the errors stream.
        val errorsSubscription = ConversationRepository.instance.errors.subscribe(
            { networkError ->
                Log.e(TAG, networkError.errorWhile.toString())
                errorRelay.accept(networkError)
            }
        )

        // Held in the fragment's disposable, which onDestroy clears through clear().
        errorsSubscription.disposeWith(disposable)

        return layout.createView(AnkoContext.create(requireContext(), this))
    }

    override fun showDeleteSnackbar(undoable: Boolean) {
        val snackbar = Snackbar
            .make(
                layout.recyclerView,
                getPluralString(R.plurals.mb_string_n_conversations_removed, adapter.actionModeState),
                BaseTransientBottomBar.LENGTH_SHORT
            )
            .setActionTextColor(Color.WHITE)

        // The selected conversations are deleted once the snackbar goes without an Undo.
        val conversationIds = actionModeProvider.activatedConversations.toList()
        // conversationIds was copied before presenter.deleteConversations clears the selection, so
        // this callback still knows which ids to delete.
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Pressing Undo dismisses with DISMISS_EVENT_ACTION and keeps the conversations;
                // any other dismiss event, such as a timeout or a swipe, deletes each captured id.
                if (event != DISMISS_EVENT_ACTION) conversationIds.forEach { ConversationRepository.instance.deleteConversation(it) }
            }
        })

        // Without undo, the snackbar keeps LENGTH_SHORT and has no action, so its dismissal leads
        // to deletion.
        if (undoable) {
            snackbar.apply {
                // 5 seconds becomes 5000 ms, which gives the user longer than LENGTH_SHORT to
                // press Undo.
                setDuration(TimeUnit.SECONDS.toMillis(5).toInt())
                setAction(R.string.mb_string_undo) { undoDelete() }
            }
        }

        snackbar.show()
    }

    private fun undoDelete() {
        // Reopens selection through the adapter; the captured ids are not deleted because this
        // dismissal reports DISMISS_EVENT_ACTION.
        adapter.showActionMode()
    }

    override fun startSelectionMode() {
        // Selection mode is offered only when config.canDeleteConversation is set.
        if (presenter.canDelete()) {
            activity?.startActionMode(this)
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.mb_menu_conversation_delete -> {
                // The order matters: the presenter shows the snackbar, which copies the activated
                // ids, before the selection is cleared there and again by onDestroyActionMode.
                presenter.deleteConversations()
                mode.finish()
                true
            }
            else -> false
        }
    }

    override fun clearSelection() {
        adapter.hideActionMode()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Menu setup is skipped when the fragment is detached, but true is still returned, so the
        // mode starts.
        if (activity != null) {
            presenter.trackDeleteBegin()

            actionModeProvider.setMode(mode)
            mode.menuInflater?.inflate(R.menu.mb_conversation_list_action_menu, menu)

            menu.findItem(R.id.mb_menu_conversation_delete).run {
                setTitle(R.string.mb_string_delete)
                setIcon(deleteIcon)
            }
        }

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Delete is hidden while nothing is selected, for example when activeCount drops to 0
        // after the last item is deselected.
        menu.findItem(R.id.mb_menu_conversation_delete).isVisible = actionModeProvider.activeCount != 0

        if (activity != null) {
            mode.title = getPluralString(
                R.plurals.mb_string_conversation_list_action_mode_title,
                actionModeProvider.activeCount
            )
        }

        // Returning false tells the framework the menu was not updated.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Runs both after mode.finish and when the user closes the mode, and drops every activated
        // conversation.
        actionModeProvider.clearSelection()
    }

    override fun onStart() {
        super.onStart()

        attachAdapter()
        adapter.attachRecyclerView(layout.recyclerView)
        presenter.bindStreams()

        // The saved position is applied only after the adapter is set and the streams are bound.
        layout.recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
        trackScreenDetailed("MessageCenter")
    }

    override fun onStop() {
        // Captured before detaching, while the layout manager still holds the current position.
        recyclerViewState = layout.recyclerView.layoutManager?.onSaveInstanceState()

        presenter.detach()
        adapter.detachRecyclerView()

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the position last captured in onStop, or the one restored in onCreate if onStop
        // has not run since.
        outState.putParcelable(RECYCLER_VIEW_STATE, recyclerViewState)
        actionModeProvider.saveState(outState)
    }

    override fun onDestroy() {
        // clear() from DisposableOwner acts on the fragment's disposable, which holds the
        // repository error subscription.
        clear()

        super.onDestroy()
    }

    private fun attachAdapter() {
        layout.recyclerView.adapter = adapter
    }

    override fun showLoading(loading: Boolean) {
        // When loading ends, the presenter calls this with false one second late.
        adapter.setHasLoadingFooter(loading)
    }
}
