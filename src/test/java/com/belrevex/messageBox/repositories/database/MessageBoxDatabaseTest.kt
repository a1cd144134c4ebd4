/*
 * Checks the Room DAOs on a fresh in-memory MessageBoxDatabase for each test, which is closed
 * after each test. For drafts, insertIgnore returns row id 1 and then -1 for a second draft with
 * the same conversation id, updateText changes only the text, and blank image entries do not come
 * back. For conversations, a second insert with the same identifier replaces the first, and delete
 * removes it.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Room
import com.belrevex.messageBox.TestMessageBox
import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.Draft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageBoxDatabaseTest {

    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageBoxDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = database.close()

    @Test
    fun draftIsInsertedOnceThenUpdatedAndDeleted() {
        val dao = database.draftDao()
        // The blank " " entry is missing when the draft is read back.
        assertEquals(1L, dao.insertIgnore(Draft("c1", "hi", listOf("content://a", " ", "content://b"))))
        // -1 means the insert was ignored, so the row keeps "hi" until updateText.
        assertEquals(-1L, dao.insertIgnore(Draft("c1", "other")))
        dao.updateText("c1", "hello")

        assertEquals(Draft("c1", "hello", listOf("content://a", "content://b")), dao.getByConversationId("c1").blockingGet())
        assertEquals(listOf("c1"), dao.getAll().blockingFirst().map { it.conversationId })

        dao.deleteByConversationId("c1")
        assertNull(dao.getByConversationId("c1").blockingGet())
    }

    @Test
    fun conversationRoundTripsAndIsReplacedBySameIdentifier() {
        TestMessageBox.ensureInitialized()
        val dao = database.conversationDao()
        val conversation = ConversationBuilder().build()
        dao.insert(conversation)
        dao.insert(conversation.copy(unreadCount = 3))

        // Only one row remains, and it holds the second insert's unreadCount of 3.
        assertEquals(listOf(conversation.copy(unreadCount = 3)), dao.all.blockingGet())
        dao.delete(conversation.identifier)
        assertNull(dao.getConversation(conversation.identifier).blockingGet())
    }
}
