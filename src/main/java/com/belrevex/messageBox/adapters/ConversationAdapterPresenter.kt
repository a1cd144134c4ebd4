/*
 * Feeds the adapter the conversation list, with each conversation joined to its draft, its
 * selection state and a formatted date, and routes taps to either opening or selecting. initialize
 * subscribes once to four streams, and every change in any of them rebuilds the whole list and
 * hands it to messageView on the main thread. hideActionMode hides the selected ids through the
 * deleted subject and starts a single timer that deletes them. showActionMode cancels that timer,
 * shows the hidden ids again and selects them once more.
 */
package com.belrevex.messageBox.adapters

import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.TimestampedMessage
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageDraftSource
import com.belrevex.messageBox.utils.TimestampFormatter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Feeds the conversation list to the adapter, each conversation with its draft, its selection and
 * its date, and handles taps: a tap opens a conversation unless a selection is going on, a long tap
 * selects. Deleted conversations leave the list at once and are deleted when the undo time has
 * passed.
 */
internal class ConversationAdapterPresenter(
    private val messageView: MessageListener,
    private val actionModeProvider: ConversationSelection,
    private val repository: ConversationRepository = ConversationRepository.instance,
    private val draftSource: MessageDraftSource = MessageDraftSource.instance,
    private val timestampFormatter: TimestampFormatter = TimestampFormatter()
) : DisposableOwner {

    override val disposable = CompositeDisposable()

    /**
     * These are the ids filtered out of the list. It starts as an empty set so combineLatest can
     * emit before anything has been deleted.
     */
    private val deleted = BehaviorSubject.createDefault<Set<String>>(emptySet())
    /**
     * This is the one deletion timer that may be waiting.
     */
    private var pendingDelete: Disposable? = null

    fun initialize() {
        // combineLatest emits only once all four sources have emitted. The drafts stream therefore
        // starts with an empty map, so the list shows before the drafts load, and an error there
        // turns into an empty map instead of ending the list.
        Observable.combineLatest(
            repository.conversations,
            draftSource.getAllEntries().startWith(emptyMap<String, String>()).onErrorReturnItem(emptyMap()),
            actionModeProvider.asSubject,
            deleted,
            Function4<List<TimestampedMessage>, Map<String, String>, Set<String>, Set<String>, List<TimestampedMessage>> { conversations, drafts, activated, deletedIds ->
                conversations
                    .filter { it !is Conversation || it.identifier !in deletedIds }
                    .map { item ->
                        if (item is Conversation) {
                            // A conversation with no draft gets an empty string rather than null.
                            ConversationViewModel(
                                conversation = item,
                                draft = drafts[item.identifier] ?: "",
                                isActivated = item.identifier in activated,
                                timeStamp = timestampFormatter.format(item.sortByDate)
                            )
                        } else item
                    }
            })
            .subscribeIoObserveMain()
            .subscribeSafety(messageView::onItemsUpdated)
            .disposeWith(disposable)
    }

    /**
     * This does no more than clear. Nothing is resubscribed, so the list stays stale until
     * initialize runs again.
     */
    fun restart() {
        clear()
    }

    fun onConversationClick(conversationId: String, isActivated: Boolean) {
        // While at least one conversation is selected, a tap toggles that conversation instead of
        // opening it.
        if (actionModeProvider.activeCount > 0) {
            actionModeProvider.toggleConversation(conversationId, isActivated)
        } else {
            messageView.onSelectionChanged(conversationId)
        }
    }

    fun onConversationLongClick(conversationId: String, isActivated: Boolean) {
        actionModeProvider.toggleConversation(conversationId, isActivated)
    }

    /**
     * Takes the selected conversations out of the list and deletes them after the undo time.
     */
    fun hideActionMode() {
        // The selection is copied first, because clearSelection comes next and the timer below
        // still needs the ids.
        val selected = actionModeProvider.activatedConversations.toSet()
        actionModeProvider.clearSelection()
        if (selected.isEmpty()) return
        // At most one timer is pending, so an earlier one is cancelled before a new one is set.
        pendingDelete?.dispose()
        // The new ids are added to the hidden set. For example, with {a} already hidden and {b, c}
        // selected, the set becomes {a, b, c}.
        deleted.onNext(deleted.value.orEmpty() + selected)
        // After UNDO_SECONDS, only this batch is deleted. Completable.timer runs on RxJava's
        // computation scheduler by default.
        pendingDelete = Completable.timer(UNDO_SECONDS, TimeUnit.SECONDS)
            .subscribe { selected.forEach { repository.deleteConversation(it) } }
    }

    /**
     * Undo: the conversations last deleted come back, selected again.
     */
    fun showActionMode() {
        // Cancelling the timer here means none of the hidden conversations is deleted.
        pendingDelete?.dispose()
        pendingDelete = null
        val restored = deleted.value.orEmpty()
        // Emptying the set brings every hidden conversation back into the list.
        deleted.onNext(emptySet())
        // Each restored id is toggled with isActivated false, which marks it selected again.
        restored.forEach { actionModeProvider.toggleConversation(it, false) }
    }

    companion object {
        /**
         * This is the delay in seconds between hiding a conversation and deleting it.
         */
        private const val UNDO_SECONDS = 5L
    }
}
