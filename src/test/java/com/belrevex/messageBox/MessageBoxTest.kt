/*
 * Checks, under Robolectric, three things about MessageBox: switching its user reloads the
 * conversation list, a pushed conversation update is fetched only while updates are enabled, and
 * the full-screen gallery builds a tagged page for each image. The first test sends the
 * conversation service through TestMessageBox's handlers and counts their calls. The io scheduler
 * is swapped for trampoline, so each load runs inside the call that starts it and can be asserted
 * on the next line. The @After reset puts the schedulers back for later tests.
 */
package com.belrevex.messageBox

import android.view.View
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.ConversationUserBuilder
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageBoxTest {

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun userChangesReloadConversationsAndPushedUpdatesStopWhenDisabled() {
        // Trampoline makes the service calls synchronous, so the counters are already updated when
        // the asserts run.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        var listLoads = 0
        val loadedConversations = mutableListOf<String>()
        TestMessageBox.conversationsHandler = { listLoads++; Single.just(listOf()) }
        TestMessageBox.conversationHandler = { loadedConversations += it.conversationId; Maybe.empty() }
        TestMessageBox.ensureInitialized()

        MessageBox.changeUser(ConversationUserBuilder().apply { id = "u2"; name = "Bob" }.build())
        assertEquals("u2", MessageBox.instance.currentUser.id)
        // changeUser causes exactly one list load, and clearUser below causes the second, so
        // listLoads counts list fetches.
        assertEquals(1, listLoads)

        MessageBox.instance.updateConversation("c1")
        assertEquals(listOf("c1"), loadedConversations)

        MessageBox.instance.disableConversationUpdates()
        MessageBox.instance.updateConversation("c2")
        // Once updates are disabled, updateConversation("c2") never reaches the handler, so only
        // "c1" was loaded.
        assertEquals(listOf("c1"), loadedConversations)

        MessageBox.clearUser()
        assertEquals(ConversationUser.empty(), MessageBox.instance.currentUser)
        assertEquals(2, listLoads)
    }

    @Test
    fun theFullScreenGalleryMakesAPageForEachImageAroundTheChosenOne() {
        val intent = FullScreenImageActivity.createIntent(RuntimeEnvironment.getApplication(), listOf("a.jpg", "b.jpg", "c.jpg"), 1)
        // Index 1 picks the middle image, and the pages for indexes 0 and 2 must be built too.
        val gallery = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()

        listOf("page0", "page1", "page2").forEach { assertNotNull(it, gallery.window.decorView.findViewWithTag<View>(it)) }
    }
}
