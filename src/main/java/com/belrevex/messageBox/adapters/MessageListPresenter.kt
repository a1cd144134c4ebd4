/*
 * Turns the conversation currently chosen in CurrentConversationSupplier into the sorted message
 * list that ConversationMessageAdapter displays. Each emitted conversation goes through one
 * reactive chain: the adapter receives the conversation, unflagged conversations gain a
 * canned-message entry and possibly a legal disclaimer, messages from the sortable injector are
 * appended, the MeetMe filter runs, and the list is sorted by sortByDate. The finished list first
 * rebuilds the MessageGroupStore and then replaces the adapter's items. convertMessage maps raw
 * messages to view models, and its timestamp formatting reads that same group store.
 */
package com.belrevex.messageBox.adapters

import com.belrevex.messageBox.ListProvider
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.MessagesProvider
import com.belrevex.messageBox.adapters.viewHolders.MeetMeMessageViewModel
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.hasMyMessages
import com.belrevex.messageBox.extensions.conversation
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.meetme.MeetMeMapper
import com.belrevex.messageBox.meetme.MeetMeMessageFilter
import com.belrevex.messageBox.models.CannedMessageList
import com.belrevex.messageBox.models.ConversationDescriptorBuilder
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationMessageViewModel
import com.belrevex.messageBox.models.ConversationMultiImageMessageViewModel
import com.belrevex.messageBox.models.ConversationSendingImageViewModel
import com.belrevex.messageBox.models.ConversationSendingMultiImageViewModel
import com.belrevex.messageBox.models.ConversationSystemMessageViewModel
import com.belrevex.messageBox.models.ConversationUploadingImageViewModel
import com.belrevex.messageBox.models.ConversationUploadingMultiImageViewModel
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.LegalDisclaimerMessage
import com.belrevex.messageBox.models.MeetMeMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.models.MessageGroupStore
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.MultiImageMessage
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.models.SystemMessage
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.models.UploadingMultiImageMessage
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.utils.TimestampFormatter

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Every collaborator defaults to an object reached through the MessageBox.instance singleton or a
 * fresh instance, and each can be passed in place of the default.
 */
internal class MessageListPresenter(
  private val adapter: ConversationMessageAdapter,
  private val messageBoxInstance: MessageBox = MessageBox.instance,
  private val cannedMessageService: ListProvider = messageBoxInstance.provider.cannedMessageService,
  private val currentConversationSupplier: CurrentConversationSupplier = CurrentConversationSupplier.instance,
  private val sortableMessageInjector: MessagesProvider = messageBoxInstance.provider.sortableMessageInjector,
  private val messageGroupSorter: MessageGroupStore = MessageGroupStore(),
  private val timestampFormatter: TimestampFormatter = TimestampFormatter(),
  private val meetMeComposer: MeetMeMessageFilter = MeetMeMessageFilter(),
  private val messageBoxConfig: MessageBoxConfig = messageBoxInstance.provider.config) : DisposableOwner {
  /**
   * Holds the subscription made in observeCurrentConversation through disposeWith, so disposing it
   * stops further list updates.
   */
  override val disposable: CompositeDisposable = CompositeDisposable()

  fun initialize() {
    clear()
  }

  fun observeCurrentConversation() {
    // Each stage uses switchMapSingle, so a newly emitted conversation drops any loading still in
    // flight for the previous one and only the latest conversation reaches the adapter.
    currentConversationSupplier.conversationStream
        .conversation()
        .doOnNext { adapter.setConversation(it) }
        .switchMapSingle(::resolveConversationMessages)
        .switchMapSingle { injectSortableMessagesOf(it.first, it.second) }
        .switchMapSingle(meetMeComposer::filterMessages)
        .map { sortMessagesList(it) }
        .subscribeIoObserveMain()
        .subscribeSafety { groupMessages(it); adapter.setItems(it) }.disposeWith(disposable)
  }

  private fun groupMessages(list: List<Message>) =
    messageGroupSorter.rebuildGroups(list)

  /**
   * Appends canned messages and, if applicable, the legal disclaimer to unflagged conversations
   */
  private fun resolveConversationMessages(conversation: Conversation): Single<Pair<Conversation, List<Message>>> =
    if (conversation.flagState == MessageFlag.NotFlagged) {
      // Any error loading canned messages falls back to the conversation's own messages, without
      // the canned entries or the disclaimer.
      Observable.just(conversation.messages)
        .switchMapSingle { msgs -> loadCannedMessages(conversation).map { cms -> msgs + cms } }
        .switchMapSingle { sms -> loadLegalDisclaimer(conversation).map { ldm -> sms + ldm }.toSingle(sms) }
        .map { conversation to it }
        .firstOrError()
        .onErrorReturnItem(conversation to conversation.messages)
    } else {
      // Flagged conversations skip both the canned-message lookup and the disclaimer and keep only
      // their own messages.
      Single.just(conversation to conversation.messages)
    }

  /**
   * All loaded canned items are wrapped in one CannedMessageList, so they add exactly one entry to
   * the list: three conversation messages become four.
   */
  private fun loadCannedMessages(conversation: Conversation): Single<Message> =
    cannedMessageService.loadItems(conversation).map<Message> { CannedMessageList(it) }

  /**
   * The disclaimer is added only while the config enables it and hasMyMessages() is false; an
   * empty Maybe makes toSingle keep the list unchanged, so an enabled disclaimer with no own
   * messages turns four entries into five.
   */
  private fun loadLegalDisclaimer(conversation: Conversation): Maybe<Message> = if (messageBoxConfig.legalDisclaimerConfig.enable && !conversation.hasMyMessages()) {
    Maybe.just(LegalDisclaimerMessage())
  } else {
    Maybe.empty()
  }

  private fun injectSortableMessagesOf(conversation: Conversation, messages: List<Message>): Single<List<Message>> {
    // The descriptor carries the conversation's identifier, ad and clientData, which is what the
    // injector receives to decide which extra messages to load.
    val descriptor =
      ConversationDescriptorBuilder().apply {
        setConversationId(conversation.identifier)
        setConversationAd(conversation.ad)
        setClientData(conversation.clientData)
      }.build()
    // Injected messages are appended after the existing ones; the later sort is stable, so
    // messages with equal sortByDate keep this order: conversation messages, canned list,
    // disclaimer, injected messages.
    return sortableMessageInjector.loadMessages(descriptor).map { messages + it }
  }

  /**
   * Sort messages by their sort date
   */
  private fun sortMessagesList(messages: List<Message>): List<Message> =
    messages.sortedWith(Comparator { a, b ->
      compareValues(a.sortByDate, b.sortByDate)
    })

  /**
   * Convert message2 to specific item classes here
   */
  fun convertMessage(item: Message, currentConversation: Conversation): Message =
    when (item) {
      is UploadingImageMessage -> createWrapperItem(item)
      is SendingImageMessage -> createQuestionItem(item)

      is MeetMeMessage -> createMeetMeItem(item, currentConversation.identifier)

      is ConversationMessage -> createMessageItem(item, currentConversation)
      is SystemMessage -> createStatusItem(item)

      is MultiImageMessage -> createSystemItem(item, currentConversation)
      is SendingMultiImageMessage -> createReplyItem(item)

      is UploadingMultiImageMessage -> createPromotionItem(item)

      else -> item
    }

  /**
   * Reached from convertMessage for MeetMeMessage items; the formatted date and time come from the
   * shared MeetMeMapper instance rather than from TimestampFormatter.
   */
  private fun createMeetMeItem(meetMeMessage: MeetMeMessage, conversationId: String): MeetMeMessageViewModel {
    // The second element of the returned pair is passed to the view model ahead of the first.
    val formattedDateAndTime = MeetMeMapper.instance.formatDateAndTime(meetMeMessage.proposal)
    return MeetMeMessageViewModel(
      conversationId,
      formattedDateAndTime.second,
      formattedDateAndTime.first,
      MeetMeMapper.instance.mapToViewState(meetMeMessage),
      meetMeMessage)
  }

  /**
   * Built for SendingImageMessage items without any sender lookup; the avatar always comes from
   * the current user's profile image URL.
   */
  private fun createQuestionItem(sendingImage: SendingImageMessage) =
    ConversationSendingImageViewModel(sendingImage, messageBoxInstance.currentUser.profileImageUrl)

  /**
   * Built for UploadingImageMessage items and, like the other sending and uploading items, tied to
   * the current user's profile image.
   */
  private fun createWrapperItem(uploadingImage: UploadingImageMessage) =
    ConversationUploadingImageViewModel(uploadingImage, messageBoxInstance.currentUser.profileImageUrl)

  /**
   * The timestamp depends on messageGroupSorter, which observeCurrentConversation rebuilds from
   * the full sorted list before handing it to the adapter, so the grouping matches the list being
   * shown.
   */
  private fun createMessageItem(message: ConversationMessage, conversation: Conversation) =
    ConversationMessageViewModel(
      conversation.identifier,
      message,
      resolveSender(message, conversation),
      timestampFormatter.formatTimestamp(message, messageGroupSorter))

  /**
   * System messages get a formatted timestamp from the same group store but no sender.
   */
  private fun createStatusItem(systemMessage: SystemMessage) =
    ConversationSystemMessageViewModel(
      systemMessage,
      timestampFormatter.formatTimestamp(systemMessage, messageGroupSorter))

  /**
   * Built for MultiImageMessage items; the sender is resolved with the same ME-or-counterparty
   * rule used for ordinary conversation messages.
   */
  private fun createSystemItem(multiImageMessage: MultiImageMessage, conversation: Conversation) =
    ConversationMultiImageMessageViewModel(
      conversation.identifier,
      multiImageMessage,
      resolveSenderOfSystem(multiImageMessage, conversation),
      timestampFormatter.formatTimestamp(multiImageMessage, messageGroupSorter))

  /**
   * Built for SendingMultiImageMessage items and uses the current user's profile image URL.
   */
  private fun createReplyItem(sendingMultiImage: SendingMultiImageMessage) =
    ConversationSendingMultiImageViewModel(sendingMultiImage, messageBoxInstance.currentUser.profileImageUrl)

  /**
   * Built for UploadingMultiImageMessage items and uses the current user's profile image URL.
   */
  private fun createPromotionItem(uploadingMultiImage: UploadingMultiImageMessage) =
    ConversationUploadingMultiImageViewModel(uploadingMultiImage, messageBoxInstance.currentUser.profileImageUrl)

  /**
   * Only MessageSender.ME maps to the current user; any other sender value is shown as the
   * conversation's counterparty.
   */
  private fun resolveSender(message: ConversationMessage, conversation: Conversation): ConversationUser =
    if (message.sender == MessageSender.ME) messageBoxInstance.currentUser else conversation.counterParty

  /**
   * Applies the rule from resolveSender to MultiImageMessage, whose sender field is checked the
   * same way.
   */
  private fun resolveSenderOfSystem(multiImageMessage: MultiImageMessage, conversation: Conversation): ConversationUser =
    if (multiImageMessage.sender == MessageSender.ME) messageBoxInstance.currentUser else conversation.counterParty

}
