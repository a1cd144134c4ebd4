package com.belrevex.messageBox

import android.app.Application
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.style.MessageBoxStyle

/**
 * This class allows for a type of dependency injection into the MessageBox.
 */
data class MessageBoxProvider(
    val application: Application,
    val config: MessageBoxConfig,
    val style: MessageBoxStyle,
    val router: MessageBoxRouter,
    val analyticsReceiver: EventReceiver,
    val conversationService: ConversationRepository,
    val cannedMessageService: ListProvider,
    val viewHolderFactory: ViewHolderFactory,
    val sortableConversationInjector: ConversationListSource,
    val sortableMessageInjector: MessagesProvider,
    val imageService: ImageRepository,
    val imagePicker: ImagePicker,
    val viewProvider: ViewFactory,
    val actionButton: ActionButton
)
