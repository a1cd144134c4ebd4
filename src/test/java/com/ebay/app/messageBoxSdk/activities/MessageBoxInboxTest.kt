package com.ebay.app.messageBoxSdk.activities

import android.os.Looper
import android.view.View
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.ebay.app.messageBoxSdk.wiring.MessageBoxSetup
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

@RunWith(RobolectricTestRunner::class)
class MessageBoxInboxTest {

    private lateinit var server: ClassifiedsServer

    // MessageBox installs once per process; Robolectric keeps one process for all tests, so this test
    // sets it up afresh (as the Application's start does) and gives the others back what they had.
    private val fields = listOf("instance", "initialized").map { MessageBox::class.java.getDeclaredField(it).apply { isAccessible = true } }
    private lateinit var saved: List<Any?>

    @Before
    fun startServer() {
        server = ClassifiedsServer.start("bogus:bogus")
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, server.port.toString())
        saved = fields.map { it.get(null) }
        fields[1].set(null, false)
    }

    @After
    fun stopServer() {
        fields.zip(saved).forEach { (field, value) -> field.set(null, value) }
        server.stop()
    }

    /** The app's message box setup installs the SDK; the inbox the deep-link router opens shows its (empty) list. */
    @Test
    fun theInboxOpensOnTheAppsMessageBoxSetup() {
        MessageBoxSetup.initialize()
        assertTrue(MessageBox.instance.provider.config.canDeleteConversation)

        val activity = Robolectric.buildActivity(MessageBoxSdkActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.mb_id_conversationEmptyView).visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.mb_id_conversationRecyclerView).visibility)
    }
}
