/*
 * Tests deletion with undo in the conversation list. A conversation marked for deletion leaves the
 * adapter when action mode ends and returns if action mode is shown again. It is handed to the
 * service's delete only after action mode is hidden and the clock is advanced. Io and main-thread
 * work run inline on trampoline, while the computation scheduler is a TestScheduler, so the
 * delayed delete moves only when the test advances the timer. The two conversations come from
 * TestMessageBox and are loaded by ConversationRepository.refresh. The adapter diffs lists in the
 * background, so shownIds polls the main looper before it reads the list.
 */
package com.belrevex.messageBox.adapters

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.MessageBoxConfigBuilder
import com.belrevex.messageBox.TestMessageBox
import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.repositories.ConversationRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConversationAdapterTest {

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun deletedConversationsLeaveTheListComeBackOnUndoAndAreDeletedWhenTheUndoTimeHasPassed() {
        val timer = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Only computation work is virtual, so the delete timer waits for timer.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val deleted = mutableListOf<String>()
        TestMessageBox.conversationsHandler = {
            Single.just(listOf(ConversationBuilder().apply { setIdentifier("c1") }.build(), ConversationBuilder().apply { setIdentifier("c2") }.build()))
        }
        TestMessageBox.deleteConversationHandler = { deleted += it; Completable.complete() }
        TestMessageBox.ensureInitialized()
        // canDeleteConversation = true allows deletion, and the ActionModeOwner does nothing
        // because no real action bar is needed.
        val selection = ConversationSelection(MessageBoxConfigBuilder().apply { canDeleteConversation = true }.build(), object : ActionModeOwner {
            override fun startSelectionMode() = Unit
        })
        val adapter = ConversationAdapter(actionModeProvider = selection)
        adapter.attachRecyclerView(RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get()))
        ConversationRepository.instance.refresh()
        // ListAdapter diffs off the main thread and hands the list over on the main looper.
        fun shownIds(): List<String> {
            // Fifty rounds of 10 ms give the background diff about half a second to finish, and
            // idling the main looper delivers the result each round.
            repeat(50) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return adapter.currentList.map { (it as ConversationViewModel).conversation.identifier }
        }
        assertEquals(listOf("c1", "c2"), shownIds())

        // Marks c1 as selected, and hideActionMode then drops the selected rows from the shown
        // list.
        selection.toggleConversation("c1", isActive = false)
        adapter.hideActionMode()
        assertEquals(listOf("c2"), shownIds())

        adapter.showActionMode()
        // Showing action mode again brings c1 back and keeps it selected.
        assertEquals(listOf("c1", "c2"), shownIds())
        assertEquals(setOf("c1"), selection.activatedConversations)
        // Ten seconds with action mode open delete nothing.
        timer.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(listOf<String>(), deleted)

        adapter.hideActionMode()
        // After hiding again, five more seconds send c1 to the delete handler, and the list keeps
        // only c2.
        timer.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(listOf("c1"), deleted)
        assertEquals(listOf("c2"), shownIds())
    }
}
