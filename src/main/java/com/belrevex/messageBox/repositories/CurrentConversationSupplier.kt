/*
 * Keeps the current conversation in a BehaviorSubject that is both its state and the stream
 * exposed to observers. Assigning conversationId or conversationAd builds a descriptor, drops the
 * previous subscription and subscribes to the repository's details, emitting each result as a
 * Content state. Repository errors become Error states built from the id and ad current at that
 * moment. clear() stops loading and emits Empty, and the companion lazily creates one shared
 * instance.
 */
package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationDescriptorBuilder
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * An in-memory holder for the current conversation state that defers message loading to the
 * [ConversationRepository] instance.
 */
internal class CurrentConversationSupplier(
    private val repository: ConversationRepository = ConversationRepository.instance
) {

    /**
     * Replays the latest state to new subscribers and holds no value until the first emission.
     */
    private var currentConversationSubject: BehaviorSubject<ConversationState> =
        BehaviorSubject.create<ConversationState>()
    private val disposables = CompositeDisposable()
    private var currentConversation: ConversationState = ConversationState.empty()
    val conversationStream: Observable<ConversationState> = currentConversationSubject

    /**
     * Read from the current state; writing starts a load rather than storing the value.
     */
    var conversationId: String
        get() = (getCurrentConversation().let {
            when(it){
                is ConversationState.Content -> it.conversation.identifier
                is ConversationState.Error -> it.conversationDescriptor.conversationId
                ConversationState.Empty -> ""
                }
            })
        set(value) {
            // Only the id is set on the builder here, so the ad from the current state is not
            // carried over.
            loadConversation(ConversationDescriptorBuilder().apply {
                setConversationId(value)
            }.build())
        }

    var conversationAd: ConversationAd
        get() = (getCurrentConversation().let {
            when(it){
                is ConversationState.Content -> it.conversation.ad
                is ConversationState.Error -> it.conversationDescriptor.conversationAd
                ConversationState.Empty -> ConversationAd.empty()
                }
            })
        set(value) {
            loadConversation(ConversationDescriptorBuilder().apply {
                setConversationAd(value)
            }.build())
        }

    init {
        // This subscription is not added to disposables, so clear() and later loads leave it
        // running.
        repository.errors
                .subscribe { messageBoxError ->
                    val conversationDescriptor = ConversationDescriptorBuilder().apply {
                        // Reads the state current when the error arrives, so the Error keeps the
                        // last known id and ad.
                        setConversationId(this@CurrentConversationSupplier.conversationId)
                        setConversationAd(this@CurrentConversationSupplier.conversationAd)
                    }.build()
                    currentConversationSubject.onNext(
                            ConversationState.error(conversationDescriptor, messageBoxError))
                }
                .ignoreResult()
    }

    companion object {
        val instance: CurrentConversationSupplier by lazy { InstanceHolder.instance }
    }

    private object InstanceHolder {
        val instance = CurrentConversationSupplier()
    }

    fun getCurrentConversation(): ConversationState {
        // Checking hasValue first keeps the non-null assertion from failing and gives callers
        // Empty before any emission.
        return if (currentConversationSubject.hasValue()) {
            currentConversationSubject.value!!
        } else {
            ConversationState.empty()
        }
    }

    fun refresh(){
        // Re-emits the current state so subscribers recompute; does nothing before the first
        // emission.
        currentConversationSubject.value?.let { currentConversationSubject.onNext(it) }
    }

    fun isPendingConversation(): Boolean = "pending_conversation" == conversationId

    fun clear() {
        disposables.clear()
        // Emitted after clearing, so no later Content from the dropped load can replace Empty.
        currentConversationSubject.onNext(ConversationState.empty())
    }

    private fun loadConversation(conversationDescriptor: ConversationDescriptor) {
        // Drops the subscription of the previously loaded conversation
        disposables.clear()
        repository
                .conversationDetails(conversationDescriptor)
                .subscribe { conversation: Conversation ->
                    currentConversationSubject.onNext( ConversationState.content(conversation))
                }
                .disposeWith(disposables)
    }

}
