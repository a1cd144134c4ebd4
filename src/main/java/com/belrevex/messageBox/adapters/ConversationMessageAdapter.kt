/*
 * Shows the messages of one conversation in a RecyclerView, choosing a built-in layout by message
 * kind and sender or handing the choice to a pluggable ViewHolderFactory. attachRecyclerView
 * registers a scroll observer and starts the lazily built MessageListPresenter, which gets this
 * adapter as its MessageView. setConversation has to run before setItems, because every incoming
 * Message is decorated through the presenter against currentConversation before the list goes to
 * ListAdapter's diffing. getItemViewType maps each decorated item to a type number, and
 * onCreateViewHolder maps that number to a holder and layout, so the two tables must stay in step.
 */
package com.belrevex.messageBox.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.ViewHolderFactory
import com.belrevex.messageBox.adapters.diffCallbacks.MessageItemDiffCallback
import com.belrevex.messageBox.adapters.viewHolders.BaseMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.CannedMessagesViewHolder
import com.belrevex.messageBox.adapters.viewHolders.ConversationMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.ConversationSystemMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.ImageMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.LegalDisclaimerViewHolder
import com.belrevex.messageBox.adapters.viewHolders.MeetMeMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.MeetMeMessageViewModel
import com.belrevex.messageBox.adapters.viewHolders.MultiImageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.UnsupportedViewHolder
import com.belrevex.messageBox.extensions.isCounterPartyMessage
import com.belrevex.messageBox.extensions.isImageMessage
import com.belrevex.messageBox.extensions.isMyMessage
import com.belrevex.messageBox.extensions.unwrapContext
import com.belrevex.messageBox.layouts.BannerConstraintLayout
import com.belrevex.messageBox.layouts.CannedMessageListLayout
import com.belrevex.messageBox.layouts.ConstraintHeaderLayout
import com.belrevex.messageBox.layouts.ConstraintSpec
import com.belrevex.messageBox.layouts.DefaultMessageItemLayout
import com.belrevex.messageBox.layouts.DefaultMessageLayout
import com.belrevex.messageBox.layouts.DialogConstraintLayout
import com.belrevex.messageBox.layouts.LegalDisclaimerLayout
import com.belrevex.messageBox.layouts.MessageProfileLayout
import com.belrevex.messageBox.layouts.TitleSubtitleLayout
import com.belrevex.messageBox.meetme.MeetMeViewComponent
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.CannedMessageList
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationMessageViewModel
import com.belrevex.messageBox.models.ConversationMultiImageMessageViewModel
import com.belrevex.messageBox.models.ConversationSendingImageViewModel
import com.belrevex.messageBox.models.ConversationSendingMultiImageViewModel
import com.belrevex.messageBox.models.ConversationSystemMessageViewModel
import com.belrevex.messageBox.models.ConversationUploadingImageViewModel
import com.belrevex.messageBox.models.ConversationUploadingMultiImageViewModel
import com.belrevex.messageBox.models.LegalDisclaimerMessage
import com.belrevex.messageBox.models.Message

internal class ConversationMessageAdapter(
	private val viewHolderFactory: ViewHolderFactory = MessageBox.instance.provider.viewHolderFactory,
	private val imageService: ImageRepository = MessageBox.instance.provider.imageService
) : MessageView,
	ListAdapter<Message, BaseMessageViewHolder>(diffCallback),
	LayoutIdListener {

	/**
	 * Created on the first attach, detach or setItems call, with this adapter as its view.
	 */
	private val presenter by lazy { MessageListPresenter(this) }
	/**
	 * Read by decorate on every setItems; reading it before setConversation throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var currentConversation: Conversation
	private var recyclerView: RecyclerView? = null

	/**
	 * Keeps the newest message, at the last position, in view as messages are inserted.
	 */
	private val observer = object : RecyclerView.AdapterDataObserver() {

		// Item count seen at the previous insertion; it starts at 0 for each adapter.
		private var previousCount = 0

		override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
			super.onItemRangeInserted(positionStart, itemCount)
			val currentCount = this@ConversationMessageAdapter.itemCount
			// Scrolls unless the list is smaller than it was at the last insert. Going from 10 to
			// 12 items scrolls to position 11, and the max with 0 keeps an empty list at position
			// 0.
			if (currentCount >= previousCount) {
				recyclerView?.smoothScrollToPosition(Math.max(currentCount - 1, 0))
			}
			previousCount = currentCount
		}

	}

	/**
	 * Registering the observer again without detaching throws, so attach and detach must
	 * alternate.
	 */
	fun attachRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
		registerAdapterDataObserver(observer)
		presenter.initialize()
		presenter.observeCurrentConversation()
	}

	fun detachRecyclerView() {
		// Unregisters before clearing the view and the presenter, so a later attach can register
		// the observer again.
		unregisterAdapterDataObserver(observer)
		this.recyclerView = null
		presenter.clear()
	}

	/**
	 * Each access copies every current item through getItem into a new list, so items[position] is
	 * the same element getItem(position) returns.
	 */
	private val items get() = (0 until itemCount).map { getItem(it) }

	companion object {
		private val diffCallback = MessageItemDiffCallback()
	}

	override fun setItems(items: List<Message>) {
		// Every message becomes its display model before submission, which is why getItemViewType
		// tests view-model types and not raw messages.
		val decoratedMessages = items.map { decorate(it) }
		submitList(decoratedMessages)
	}

	private fun decorate(message: Message) =
		presenter.convertMessage(message, currentConversation)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder {
		val context = parent.context
		return when (viewType) {
			// 102 and 103 share ImageMessageViewHolder, with the dialog layout for my images and
			// the profile layout for the other party's. 108 and 109 share MultiImageViewHolder in
			// the same way.
			102 ->
				ImageMessageViewHolder(DialogConstraintLayout(), context)
			103 ->
				ImageMessageViewHolder(MessageProfileLayout(), context)
			100 ->
				ConversationMessageViewHolder(DefaultMessageLayout(), context)
			101 ->
				ConversationMessageViewHolder(DefaultMessageItemLayout(), context)
			106 ->
				ConversationSystemMessageViewHolder(ConstraintHeaderLayout(), context)
			108 ->
				MultiImageViewHolder(BannerConstraintLayout(), context)
			107 ->
				MeetMeMessageViewHolder(MeetMeViewComponent(), context)
			109 ->
				MultiImageViewHolder(ConstraintSpec(), context)
			104 ->
				CannedMessagesViewHolder(CannedMessageListLayout(), context)
			105 ->
				LegalDisclaimerViewHolder(LegalDisclaimerLayout(), context)
			else -> {
				// Covers factory-defined types and the -1 fallback; a null from the factory
				// becomes an UnsupportedViewHolder.
				val inflater = LayoutInflater.from(context.unwrapContext())
				viewHolderFactory.createViewHolder(inflater, parent, viewType)
					?: UnsupportedViewHolder(TitleSubtitleLayout(), context)
			}
		}
	}

	override fun onBindViewHolder(holder: BaseMessageViewHolder, position: Int) =
		holder.bind(items[position])

	override fun getItemViewType(position: Int): Int {
		val item = items[position]
		// 100-109 are the built-in layouts; any other type is resolved by the ViewHolderFactory
		return when {
			item is ConversationUploadingImageViewModel || item is ConversationSendingImageViewModel -> {
				102
			}
			item is ConversationUploadingMultiImageViewModel || item is ConversationSendingMultiImageViewModel -> {
				108
			}
			item is MeetMeMessageViewModel -> {
				107
			}
			item is ConversationMessageViewModel && item.message.isImageMessage(imageService) && item.message.isMyMessage() -> {
				102
			}
			item is ConversationMessageViewModel && item.message.isImageMessage(imageService) && item.message.isCounterPartyMessage() -> {
				103
			}
			item is ConversationMessageViewModel && item.message.isMyMessage() -> {
				100
			}
			item is ConversationMessageViewModel && item.message.isCounterPartyMessage() -> {
				101
			}
			item is ConversationSystemMessageViewModel -> {
				106
			}
			item is ConversationMultiImageMessageViewModel && item.message.isMyMessage() -> {
				108
			}
			item is ConversationMultiImageMessageViewModel && item.message.isCounterPartyMessage() -> {
				109
			}
			item is CannedMessageList -> {
				104
			}
			item is LegalDisclaimerMessage -> {
				105
			}
			else -> {
				// Only items that match none of the built-in checks reach the factory. Its result,
				// null included, goes to onLayoutIdChanged, and a null becomes -1.
				val viewType = viewHolderFactory.getViewType(item)
				onLayoutIdChanged(viewType)
				viewType ?: -1
			}
		}
	}

	/**
	 * A new conversation affects only lists passed to setItems afterwards; items already submitted
	 * keep the decoration they were given.
	 */
	override fun setConversation(conversation: Conversation) {
		currentConversation = conversation
	}
}
