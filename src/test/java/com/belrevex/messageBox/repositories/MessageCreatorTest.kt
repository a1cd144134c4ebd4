/*
 * Follows a text message through MessageCreator. It shows in the conversation stream as PENDING
 * when sent, becomes SENT when the service's send completes, and ends as FAILED and stored in the
 * failed-text table when the send errors. The test builds its own service and repository instead
 * of using TestMessageBox's handlers, and keeps the failed messages in an in-memory Room database.
 * The send result comes from the mutable answer. The first send therefore waits on a MaybeSubject
 * until the test completes it, and the second gets an error at once.
 */
package com.belrevex.messageBox.repositories

import androidx.room.Room
import com.belrevex.messageBox.ConversationRepositoryBuilder
import com.belrevex.messageBox.TestMessageBox
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDescriptorBuilder
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import com.belrevex.messageBox.repositories.failedMessages.TextFailedMessagePersister
import io.reactivex.Maybe
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.MaybeSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageCreatorTest {

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun textGoesPendingThenSentAndAFailedSendIsStoredAsFailed() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        TestMessageBox.ensureInitialized()
        val pendingAnswer = MaybeSubject.create<Conversation>()
        // sendMessageHandler reads answer each time it runs, so reassigning answer changes only
        // later sends.
        var answer: Maybe<Conversation> = pendingAnswer
        val sentTexts = mutableListOf<String>()
        val service = ConversationRepositoryBuilder().apply {
            conversationHandler = { Maybe.just(Conversation.empty().copy(identifier = "c1")) }
            sendMessageHandler = { sentTexts += it.messageText; answer }
        }.build()
        // The repository talks to this test service, not to the one TestMessageBox installed.
        val repository = ConversationRepository { service }
        val supplier = CurrentConversationSupplier(repository).apply { conversationId = "c1" }
        val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageBoxDatabase::class.java)
            .allowMainThreadQueries().build()
        val failedDao = database.failedTextMessageDao()
        val creator = MessageCreator(
            repository = repository,
            conversationService = service,
            conversationSupplier = supplier,
            failedMessagePersister = TextFailedMessagePersister(failedDao, supplier)
        )
        // Subscribing before sending records every state change, and each value is the list of
        // text and state pairs.
        val messages = repository.conversationDetails(ConversationDescriptorBuilder().apply { setConversationId("c1") }.build())
            .map { conversation -> conversation.messages.filterIsInstance<ConversationMessage>().map { it.text to it.state } }
            .test()

        creator.sendTextMessage("hello")
        // Before the service answers, the message already shows as PENDING.
        assertEquals(listOf("hello" to State.PENDING), messages.values().last())

        // Completing the Maybe with no value counts as a successful send.
        pendingAnswer.onComplete()
        assertEquals(listOf("hello"), sentTexts)
        assertEquals(listOf("hello" to State.SENT), messages.values().last())

        // From here on every send fails at once.
        answer = Maybe.error(RuntimeException("offline"))
        creator.sendTextMessage("lost")
        // The failed message comes last, after the earlier "hello".
        assertEquals("lost" to State.FAILED, messages.values().last().last())
        // The failed text is stored under conversation id c1, so it can be read back by that id.
        assertEquals(listOf("lost"), failedDao.getByConversationId(supplier.conversationId).blockingGet().map { it.text })
        database.close()
    }
}
