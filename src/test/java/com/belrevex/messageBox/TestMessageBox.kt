/*
 * Supplies a MessageBox whose conversation service answers through three swappable lambdas, so
 * each test can script list loads, single-conversation loads and deletes. ensureInitialized builds
 * the service with lambdas that read the handler fields at call time. A test may therefore
 * reassign a handler before or after initializing, and the latest assignment is used. It then lets
 * MessageBox be initialized through TestAppInstance and initializes it with an empty user and a
 * provider made from default configs, styles and factories. Nothing in this object resets the
 * handlers, so a value set by one test stays for later tests in the same process until it is
 * reassigned.
 */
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
import com.ebay.app.testing.TestAppInstance
import org.robolectric.RuntimeEnvironment

/**
 * The Application installs MessageBox for every test; a test that needs its conversation service to answer
 * through the handlers below installs this one in its place.
 */
object TestMessageBox {
    /**
     * By default the list is empty, no single conversation is found and deletes complete at once.
     */
    var conversationsHandler: (ConversationListDescriptor) -> Single<List<TimestampedMessage>> = { Single.just(listOf()) }
    var conversationHandler: (ConversationDescriptor) -> Maybe<Conversation> = { Maybe.empty() }
    var deleteConversationHandler: (String) -> Completable = { Completable.complete() }
    fun ensureInitialized() {
        // Runs before MessageBox.initialize, so that this test instance can take the place of the
        // one the application installed.
        TestAppInstance.allowMessageBoxInitialize()
        val service = ConversationRepositoryBuilder().apply {
            // The TestMessageBox prefix is needed because inside apply the bare name would mean
            // the builder's own property. Calling the field on every request, rather than
            // capturing its current value, is what lets later reassignments take effect.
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
            // The picker sends nothing and returns no URIs, so no picked image ever reaches the
            // box.
            override fun sendImages(fragment: Fragment, imageUris: List<Uri>, requestCode: Int) = Unit
            override fun extractImageUris(requestCode: Int, resultCode: Int, data: Intent?): List<Uri>? = null
        },
        ViewFactoryConfig().createViewFactory(),
        ActionButtonBuilder().build()
    )
}
