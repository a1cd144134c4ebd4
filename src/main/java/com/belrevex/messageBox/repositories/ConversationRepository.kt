package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDescriptorBuilder
import com.belrevex.messageBox.models.ErrorWhile
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageBoxError
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.models.TimestampedMessage
import com.belrevex.messageBox.models.happenedWhile
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.belrevex.messageBox.ConversationRepository as ConversationService

/**
 * In-memory store of the conversations the UI shows, loaded through the host's conversation
 * service. Conversations are published per identifier; load failures go to [errors].
 */
internal class ConversationRepository(
    private val service: () -> ConversationService = { MessageBox.instance.provider.conversationService }
) {
    private val details = HashMap<String, BehaviorSubject<Conversation>>()
    private val conversationList = BehaviorSubject.createDefault<List<TimestampedMessage>>(emptyList())
    private val errorSubject = PublishSubject.create<MessageBoxError>()
    private val refreshingSubject = BehaviorSubject.createDefault(false)
    private val progressSubject = BehaviorSubject.createDefault(false)
    private var updatesEnabled = true

    val errors: Observable<MessageBoxError> = errorSubject

    /** The conversation list, published again after every load of it and of a conversation it lacks. */
    val conversations: Observable<List<TimestampedMessage>> = conversationList

    /** Number of conversations in the list. */
    val conversationCount: Observable<Int> = conversationList.map { it.size }

    /** True while the list is reloaded from its first page. */
    val refreshing: Observable<Boolean> = refreshingSubject

    /** True while a further page is loading. */
    val progressLoading: Observable<Boolean> = progressSubject

    /**
     * The conversation with the descriptor's identifier, loaded now and published again after
     * every later load or change.
     */
    fun conversationDetails(conversationDescriptor: ConversationDescriptor): Observable<Conversation> {
        // Without an identifier (a conversation about an ad) the service names the conversation it finds.
        if (conversationDescriptor.conversationId.isEmpty()) return service().getConversation(conversationDescriptor)
            .subscribeOn(Schedulers.io())
            .doOnError { errorSubject.onNext(it happenedWhile ErrorWhile.LoadingConversation) }
            .onErrorComplete()
            .flatMapObservable { conversation -> subjectFor(conversation.identifier).also { it.onNext(conversation) } }
        val subject = subjectFor(conversationDescriptor.conversationId)
        fetchConversation(conversationDescriptor)
        return subject
    }

    /**
     * Reloads a conversation, for example when a push tells it changed; ignored while updates are
     * disabled.
     */
    fun loadConversation(conversationDescriptor: ConversationDescriptor) {
        if (updatesEnabled) {
            fetchConversation(conversationDescriptor)
        }
    }

    fun setUpdatesEnabled(enabled: Boolean) {
        updatesEnabled = enabled
    }

    /** Reloads the conversation list from its first page. */
    fun refresh() {
        refreshingSubject.onNext(true)
        service().getConversations(ConversationListDescriptorBuilder().apply { setForceRefresh(true) }.build())
            .subscribeOn(Schedulers.io())
            .doFinally { refreshingSubject.onNext(false) }
            .subscribe({ publishList(it) }, { errorSubject.onNext(it happenedWhile ErrorWhile.LoadingConversations) })
    }

    /** Appends the next page of conversations when the service has one. */
    fun loadNextPage() {
        val service = service()
        if (!service.canLoadMoreConversations()) return
        progressSubject.onNext(true)
        service.loadMoreConversations()
            .subscribeOn(Schedulers.io())
            .doFinally { progressSubject.onNext(false) }
            .subscribe(
                { page -> synchronized(conversationList) { publishList(conversationList.value.orEmpty() + page) } },
                { errorSubject.onNext(it happenedWhile ErrorWhile.LoadingConversations) }
            )
    }

    /**
     * Tells the service that the conversation holding this received message has been read; a
     * failure is dropped, the next received message tries again.
     */
    fun markAsRead(conversationId: String, message: Message) {
        service().markConversationRead(conversationId)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /** Adds a message to the end of the conversation's messages, as in a new send. */
    fun save(conversationId: String, message: Message) = update(conversationId) { it + message }

    /** Puts the replacement where the previous message stands, or adds it when that is gone. */
    fun save(conversationId: String, previous: Message, replacement: Message) = update(conversationId) { messages ->
        val index = messages.indexOf(previous)
        if (index < 0) messages + replacement else messages.toMutableList().apply { set(index, replacement) }
    }

    /** Removes the message from every conversation that holds it. */
    fun remove(message: Message) {
        synchronized(details) { details.keys.toList() }.forEach { id ->
            if (subjectFor(id).value?.messages?.contains(message) == true) update(id) { it - message }
        }
    }

    /** Deletes a conversation through the service; once deleted it leaves the list. */
    fun deleteConversation(conversationId: String) {
        service().deleteConversation(conversationId)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { synchronized(conversationList) { publishList(conversationList.value.orEmpty().filterNot { it is Conversation && it.identifier == conversationId }) } },
                { errorSubject.onNext(it happenedWhile ErrorWhile.DeletingConversation) }
            )
    }

    /** Marks the conversation as reported by the user. */
    fun markFlagged(conversationId: String): Completable = Completable.fromAction {
        val subject = subjectFor(conversationId)
        subject.value?.let { subject.onNext(it.copy(flagState = MessageFlag.FlaggedByMe())) }
    }

    /** Publishes a conversation that came back from the service under the descriptor's id. */
    fun save(conversationDescriptor: ConversationDescriptor, conversation: Conversation) {
        subjectFor(conversationDescriptor.conversationId).onNext(conversation)
    }

    private fun update(conversationId: String, change: (List<Message>) -> List<Message>) {
        val subject = subjectFor(conversationId)
        val conversation = subject.value ?: Conversation.empty().copy(identifier = conversationId)
        subject.onNext(conversation.copy(messages = change(conversation.messages)))
    }

    private fun publishList(conversations: List<TimestampedMessage>) {
        synchronized(conversationList) { conversationList.onNext(conversations) }
        conversations.filterIsInstance<Conversation>().forEach { subjectFor(it.identifier).onNext(it) }
    }

    private fun fetchConversation(conversationDescriptor: ConversationDescriptor) {
        service().getConversation(conversationDescriptor)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { subjectFor(it.identifier).onNext(it); addToList(it) },
                { errorSubject.onNext(it happenedWhile ErrorWhile.LoadingConversation) }
            )
    }

    /** A conversation loaded that the list lacks (one just started from an ad's page) joins the list at its top. */
    private fun addToList(conversation: Conversation) = synchronized(conversationList) {
        val list = conversationList.value.orEmpty()
        if (list.none { it is Conversation && it.identifier == conversation.identifier }) conversationList.onNext(listOf(conversation) + list)
    }

    private fun subjectFor(conversationId: String): BehaviorSubject<Conversation> = synchronized(details) {
        details.getOrPut(conversationId) { BehaviorSubject.create() }
    }

    companion object {
        /** The one store of the app, created on first use. */
        val instance: ConversationRepository by lazy { ConversationRepository() }
    }
}
