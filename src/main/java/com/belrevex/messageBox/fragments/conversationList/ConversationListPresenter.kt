/*
 * Connects the conversation repository and the list layout while the screen is started.
 * bindStreams subscribes to the scroll, end-of-list, count, refresh and progress streams and adds
 * each subscription to disposable. detach clears them, so the two calls must run in step. Delete
 * requests are recorded as analytics events and handed back to the view: first the snackbar, then
 * clearing the selection.
 */
package com.belrevex.messageBox.fragments.conversationList

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.layouts.ConversationListView as ConversationListLayoutContract
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.MessageBoxConfig
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

internal class ConversationListPresenter(
    private val view: ConversationListView,
    private val layout: ConversationListLayoutContract,
    private val repository: ConversationRepository = ConversationRepository.instance,
    private val config: MessageBoxConfig = MessageBox.instance.provider.config,
    private val analyticsReceiver: EventReceiver = MessageBox.instance.provider.analyticsReceiver
) : DisposableOwner {
    override val disposable = CompositeDisposable()

    /**
     * This subject lives across bind cycles, so subscribers of the fragment's selectionCounts stay
     * connected through onStop and onStart.
     */
    val scrollEvents: PublishSubject<Int> = PublishSubject.create()

    fun bindStreams() {
        layout.getRecyclerViewScroll()
            .map { it.dy() }
            .subscribeSafety(scrollEvents::onNext)
            .disposeWith(disposable)

        // Reaching the end of the list asks the repository for the next page.
        layout.observeAtEnd()
            .subscribeSafety({ repository.loadNextPage() })
            .disposeWith(disposable)

        repository.conversationCount.subscribeIoObserveMain().subscribeSafety {
            // A count of 0 shows the empty view and hides the list, and any other count does the
            // reverse.
            layout.setEmptyViewVisible(it == 0)
            layout.setRecyclerViewVisible(it != 0)
        }.disposeWith(disposable)

        repository.refreshing.subscribeIoObserveMain().subscribeSafety(layout::setRefreshing)
            .disposeWith(disposable)

        // A hidden progress indicator is delivered one second late.
        repository.progressLoading.subscribeIoObserveMain()
            .switchMap { showProgress ->
                if (showProgress) {
                    Observable.just(true)
                } else {
                    // If true arrives within that second, switchMap drops this pending false, so
                    // the footer stays shown across short gaps between loads.
                    Observable.just(false).delay(1, TimeUnit.SECONDS)
                }
            }
            .subscribeSafety(view::showLoading)
            .disposeWith(disposable)

        // Set again on every bindStreams call; pull-to-refresh calls repository.refresh.
        layout.setOnRefreshListener { repository.refresh() }
    }

    fun canDelete() = config.canDeleteConversation

    fun trackDeleteBegin() {
        analyticsReceiver.event("ConversationsDeleteBegin")
    }

    fun deleteConversations() {
        analyticsReceiver.event("ConversationsDeleteAttempt")
        // The snackbar is shown before the selection is cleared, so it can copy the activated
        // conversation ids.
        view.showDeleteSnackbar(config.showUndoForConversationDeleteOperations)
        view.clearSelection()
    }

    fun detach() {
        clear()
    }
}
