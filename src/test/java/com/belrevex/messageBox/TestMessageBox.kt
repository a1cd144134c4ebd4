package com.belrevex.messageBox

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.analytics.AnalyticsReceiverProvider
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.TimestampedMessage
import com.belrevex.messageBox.network.ebayPictureService.ImageDownloader
import com.belrevex.messageBox.style.MessageListStyle
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.robolectric.RuntimeEnvironment

/**
 * MessageBox can be initialized once per test JVM: tests share one instance whose conversation
 * service answers through the handlers below.
 */
object TestMessageBox {
    var conversationsHandler: (ConversationListDescriptor) -> Single<List<TimestampedMessage>> = { Single.just(listOf()) }
    var conversationHandler: (ConversationDescriptor) -> Maybe<Conversation> = { Maybe.empty() }
    var deleteConversationHandler: (String) -> Completable = { Completable.complete() }
    private var initialized = false

    fun ensureInitialized() {
        if (initialized) return
        initialized = true
        val service = ConversationRepositoryBuilder().apply {
            conversationsHandler = { TestMessageBox.conversationsHandler(it) }
            conversationHandler = { TestMessageBox.conversationHandler(it) }
            deleteConversationHandler = { TestMessageBox.deleteConversationHandler(it) }
        }.build()
        MessageBox.initialize(ConversationUser.empty(), provider(service))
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
