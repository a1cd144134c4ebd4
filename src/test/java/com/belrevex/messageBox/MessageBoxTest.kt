package com.belrevex.messageBox

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.belrevex.messageBox.analytics.AnalyticsReceiverProvider
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.ConversationUserBuilder
import com.belrevex.messageBox.network.ebayPictureService.ImageDownloader
import com.belrevex.messageBox.style.MessageListStyle
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageBoxTest {

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun userChangesReloadConversationsAndPushedUpdatesStopWhenDisabled() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        var listLoads = 0
        val loadedConversations = mutableListOf<String>()
        val service = ConversationRepositoryBuilder().apply {
            conversationsHandler = { listLoads++; Single.just(listOf()) }
            conversationHandler = { loadedConversations += it.conversationId; Maybe.empty() }
        }.build()
        MessageBox.initialize(ConversationUser.empty(), provider(service))

        MessageBox.changeUser(ConversationUserBuilder().apply { id = "u2"; name = "Bob" }.build())
        assertEquals("u2", MessageBox.instance.currentUser.id)
        assertEquals(1, listLoads)

        MessageBox.instance.updateConversation("c1")
        assertEquals(listOf("c1"), loadedConversations)

        MessageBox.instance.disableConversationUpdates()
        MessageBox.instance.updateConversation("c2")
        assertEquals(listOf("c1"), loadedConversations)

        MessageBox.clearUser()
        assertEquals(ConversationUser.empty(), MessageBox.instance.currentUser)
        assertEquals(2, listLoads)
    }

    private fun provider(service: ConversationRepository) = MessageBoxProvider(
        RuntimeEnvironment.getApplication(),
        MessageBoxConfigBuilder().build(),
        MessageListStyle().build(),
        RouterCallbacks().createRouter(),
        AnalyticsReceiverProvider().createReceiver(),
        service,
        ConversationMessagesProvider().createMessagesSource(),
        ViewHolderFactoryBuilder().createFactory(),
        ConversationListSourceConfig().createSource(),
        MessagesProviderConfig().createProvider(),
        ImageDownloader.getInstance(),
        object : ImagePicker {
            override fun sendImages(fragment: Fragment, imageUris: List<Uri>, requestCode: Int) = Unit
            override fun extractImageUris(requestCode: Int, resultCode: Int, data: Intent?): List<Uri>? = null
        },
        ViewFactoryConfig().createViewFactory(),
        ActionButtonBuilder().build()
    )
}
