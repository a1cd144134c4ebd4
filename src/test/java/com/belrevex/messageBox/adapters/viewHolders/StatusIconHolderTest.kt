/*
 * Checks which state icon StatusIconHolder.StatusBinder puts on a message. For the user's own
 * messages, SENT and READ show the style's sent and read drawables and FAILED shows its failed
 * drawable. PENDING and any counterparty message leave the icon hidden. The bind helper returns
 * the resource id the image was created from when it is visible and null when it is not, so each
 * case is a single comparison.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.view.View
import android.widget.ImageView
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.style.MessageBoxMessageStyleBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatusIconHolderTest {

    private val style = MessageBoxMessageStyleBuilder().apply {
        sentDrawable = android.R.drawable.ic_menu_send
        readDrawable = android.R.drawable.ic_menu_view
    }.build()

    private val image = ImageView(RuntimeEnvironment.getApplication())

    private val holder = object : StatusIconHolder {
        override fun getStatusImage() = image
        override fun getStyle() = style
    }

    private fun bind(state: State, sender: MessageSender): Int? {
        StatusIconHolder.StatusBinder.bind(holder, state, sender)
        // Robolectric's shadow records which resource id the drawable was loaded from, so the
        // comparison is between ids, not drawable objects.
        return if (image.visibility == View.VISIBLE) shadowOf(image.drawable).createdFromResId else null
    }

    @Test
    fun onlyMyMessagesPastPendingShowTheirStateIcon() {
        assertEquals(android.R.drawable.ic_menu_send, bind(State.SENT, MessageSender.ME))
        assertEquals(android.R.drawable.ic_menu_view, bind(State.READ, MessageSender.ME))
        // The builder never sets a failed drawable, so the style's own messageFailedDrawable is
        // what must appear.
        assertEquals(style.messageFailedDrawable, bind(State.FAILED, MessageSender.ME))
        assertEquals(null, bind(State.PENDING, MessageSender.ME))
        // READ would show an icon for the user's own message, but a counterparty message shows
        // none.
        assertEquals(null, bind(State.READ, MessageSender.COUNTER_PARTY))
    }
}
