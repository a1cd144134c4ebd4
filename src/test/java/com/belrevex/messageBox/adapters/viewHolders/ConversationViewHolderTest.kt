/*
 * Binds a conversation row into a ConversationItemLayout and reads its views back. The ad title
 * becomes the row title, the counterparty name the subtitle, and the last message text, the view
 * model's timestamp and the unread count fill the rest, with the count shown as a visible status.
 * The same holder is then bound again with a non-empty draft. The draft replaces the last message
 * behind a "Draft: " prefix, and only the "Draft:" label carries one opaque ForegroundColorSpan.
 * MessageBox is initialized through TestMessageBox before the holder is created.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.app.Activity
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.belrevex.messageBox.TestMessageBox
import com.belrevex.messageBox.layouts.ConversationItemLayout
import com.belrevex.messageBox.models.ConversationAdBuilder
import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.ConversationUserBuilder
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.MessageSender
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationViewHolderTest {

    @Test
    fun rowShowsTheAdTheCounterpartyTheLastMessageAndTheUnreadCount() {
        TestMessageBox.ensureInitialized()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = ConversationItemLayout()
        val holder = ConversationViewHolder(layout, activity)
        val conversation = ConversationBuilder().apply {
            setAd(ConversationAdBuilder().apply { setTitle("Bici da corsa") }.build())
            setCounterParty(ConversationUserBuilder().apply { name = "Anna" }.build())
            setUnreadCount(2)
            setMessages(listOf(ConversationMessageBuilder().apply {
                setText("Ancora disponibile?")
                setSender(MessageSender.COUNTER_PARTY)
            }.build()))
        }.build()

        // An empty draft leaves the counterparty's last message shown as it is.
        holder.bind(ConversationViewModel(conversation, draft = "", isActivated = false, timeStamp = "10:30"))

        assertEquals("Bici da corsa", layout.conversationTitle.text.toString())
        assertEquals("Anna", layout.conversationSubTitle.text.toString())
        assertEquals("Ancora disponibile?", layout.mostRecentMessage.text.toString())
        assertEquals("10:30", layout.timeStamp.text.toString())
        // An unread count of 2 appears as the text "2", and the status view is made visible.
        assertEquals("2", layout.conversationStatus.text.toString())
        assertEquals(View.VISIBLE, layout.conversationStatus.visibility)

        // Binding the same holder again checks that the draft replaces the earlier text instead of
        // adding to it.
        holder.bind(ConversationViewModel(conversation, draft = "passo domani", isActivated = false, timeStamp = "10:30"))

        val draftText = layout.mostRecentMessage.text as Spanned
        assertEquals("Draft: passo domani", draftText.toString())
        val label = draftText.getSpans(0, draftText.length, ForegroundColorSpan::class.java).single()
        // The span covers only the 6 characters of "Draft:", the range 0 until 6, and leaves out
        // the space and the draft text.
        assertEquals(0 until "Draft:".length, draftText.getSpanStart(label) until draftText.getSpanEnd(label))
        // An alpha of 0xFF means the label colour is fully opaque.
        assertEquals(0xFF, Color.alpha(label.foregroundColor))
    }
}
