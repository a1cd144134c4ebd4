/*
 * Collects every dependency of the message box in one place as mutable properties, each starting
 * from a default made by its own builder, config or provider, and passes them all to
 * MessageBoxProvider in a single constructor call. Callers reassign the public properties before
 * calling buildComponent. Each call builds a new MessageBoxProvider from the values held at that
 * moment, so reassigning a property later leaves providers already built unchanged.
 */
package com.belrevex.messageBox

import android.app.Application
import com.belrevex.messageBox.analytics.AnalyticsReceiverProvider
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.image.FragmentImagePicker
import com.belrevex.messageBox.network.ebayPictureService.ImageDownloader
import com.belrevex.messageBox.style.MessageBoxStyle
import com.belrevex.messageBox.style.MessageListStyle

class MessageBoxComponents(private val application: Application) {
    var config: MessageBoxConfig = MessageBoxConfigBuilder().build()
    var theme: MessageBoxStyle = MessageListStyle().build()
    var router: MessageBoxRouter = RouterCallbacks().createRouter()
    var analytics: EventReceiver = AnalyticsReceiverProvider().createReceiver()
    var conversationRepository: ConversationRepository = ConversationRepositoryBuilder().build()
    var adLoader: ListProvider = ConversationMessagesProvider().createMessagesSource()
    var viewHolderFactory: ViewHolderFactory = ViewHolderFactoryBuilder().createFactory()
    var listProvider: ConversationListSource = ConversationListSourceConfig().createSource()
    var userProvider: MessagesProvider = MessagesProviderConfig().createProvider()
    /**
     * Private and never reassigned in this class, so buildComponent always passes these two
     * defaults.
     */
    private var pictureService: ImageRepository  = ImageDownloader.getInstance()
    private var imageLoader: ImagePicker = FragmentImagePicker()
    var networkClient: ViewFactory = ViewFactoryConfig().createViewFactory()
    var navigator: ActionButton = ActionButtonBuilder().build()

    /**
     * Arguments are positional, so their order must match MessageBoxProvider's constructor
     * parameters.
     */
    fun buildComponent() = MessageBoxProvider(
        application,
        config,
        theme,
        router,
        analytics,
        conversationRepository,
        adLoader,
        viewHolderFactory,
        listProvider,
        userProvider,
        pictureService,
        imageLoader,
        networkClient,
        navigator
    )
}
