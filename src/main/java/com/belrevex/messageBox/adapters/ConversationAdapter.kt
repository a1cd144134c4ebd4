/*
 * Shows a list of conversations in a RecyclerView, with an optional loading row added after the
 * last conversation. attachRecyclerView stores the view, registers a scroll observer and
 * initializes the lazily built ConversationAdapterPresenter, which gets this adapter as its view.
 * onItemsUpdated hands each new list to ListAdapter's diffing, and onSelectionChanged opens a
 * conversation through the router. Row clicks and long clicks go to the presenter, and the
 * observer scrolls back to the top when rows arrive at position 0. detachRecyclerView drops the
 * view reference and restarts the presenter.
 */
package com.belrevex.messageBox.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxRouter
import com.belrevex.messageBox.ViewHolderFactory
import com.belrevex.messageBox.adapters.diffCallbacks.ItemDiffCallback
import com.belrevex.messageBox.adapters.viewHolders.BaseMessageViewHolder
import com.belrevex.messageBox.adapters.viewHolders.ConversationViewHolder
import com.belrevex.messageBox.adapters.viewHolders.PlaceholderViewHolder
import com.belrevex.messageBox.adapters.viewHolders.UnsupportedViewHolder
import com.belrevex.messageBox.extensions.unwrapContext
import com.belrevex.messageBox.layouts.ConversationItemLayout
import com.belrevex.messageBox.layouts.LoadingIndicatorLayout
import com.belrevex.messageBox.layouts.TitleSubtitleLayout
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.TimestampedMessage

internal class ConversationAdapter(
	private val viewHolderFactory: ViewHolderFactory = MessageBox.instance.provider.viewHolderFactory,
	private val router: MessageBoxRouter = MessageBox.instance.provider.router,
	private val actionModeProvider: ConversationSelection
) : MessageListener,
	ListAdapter<TimestampedMessage, BaseMessageViewHolder>(diffCallback),
	LayoutIdListener {

	/**
	 * Set only between attachRecyclerView and detachRecyclerView; scrolling and opening a
	 * conversation do nothing while it is null.
	 */
	private var recyclerView: RecyclerView? = null
	/**
	 * When true, one extra row past the submitted list counts as the loading footer; change it
	 * only through setHasLoadingFooter so the RecyclerView is notified.
	 */
	private var hasLoadingFooter = false

	/**
	 * Built on first access from attach, detach, a click handler or an action-mode call.
	 */
	private val presenter by lazy {
		ConversationAdapterPresenter(
			messageView = this,
			actionModeProvider = actionModeProvider
		)
	}

	val actionModeState get() = actionModeProvider.activeCount

	companion object {
		private val diffCallback = ItemDiffCallback()
	}

	/**
	 * Reacts only to rows landing at position 0, so inserts or moves further down leave the scroll
	 * position alone.
	 */
	private val observer = object : RecyclerView.AdapterDataObserver() {

		override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
			if (positionStart == 0) scrollToTop()
		}

		override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
			if (toPosition == 0) scrollToTop()
		}

		private fun scrollToTop() {
			// recyclerView is read again inside the delayed block, so a detach within the 225 ms
			// turns the scroll into a no-op.
			recyclerView?.postDelayed({
				recyclerView?.smoothScrollToPosition(0)
			}, 225)
		}
	}

	/**
	 * Items that are not ConversationViewModel are ignored; for conversations the presenter gets
	 * the identifier and whether the row is currently activated.
	 */
	private val onItemClick: (Attachable) -> Unit = { item ->
		(item as? ConversationViewModel)?.let {
			presenter.onConversationClick(it.conversation.identifier, it.isActivated)
		}
	}
	/**
	 * Same filtering as onItemClick, sent to the presenter's long-click handling.
	 */
	private val onItemLongClick: (Attachable) -> Unit = { item ->
		(item as? ConversationViewModel)?.let {
			presenter.onConversationLongClick(it.conversation.identifier, it.isActivated)
		}
	}

	// 100: conversation row, 101: loading footer, other types come from the ViewHolderFactory
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder {
		val context = parent.context
		return when (viewType) {
			100 ->
				ConversationViewHolder(ConversationItemLayout(), context)
			101 ->
				PlaceholderViewHolder(context, LoadingIndicatorLayout())
			else -> {
				// Factory types and the -1 fallback from getItemViewType end up here; a null from
				// the factory becomes an UnsupportedViewHolder row.
				val inflater = LayoutInflater.from(context.unwrapContext())
				viewHolderFactory.createViewHolder(inflater, parent, viewType)
					?: UnsupportedViewHolder(TitleSubtitleLayout(), context)
			}
		}
	}

	override fun onBindViewHolder(holder: BaseMessageViewHolder, position: Int) {
		// The footer row gets no listeners and no bind, because its position lies one past the
		// submitted list and getItem would fail there.
		if (!isLoadingPosition(position)) holder.setListeners(
			clickListener = onItemClick,
			longClickListener = onItemLongClick
		).bind(getItem(position))
	}

	override fun getItemCount(): Int = super.getItemCount() + if (hasLoadingFooter) 1 else 0

	override fun getItemViewType(position: Int): Int {
		if (isLoadingPosition(position)) return 101

		// The factory decides first for every conversation, and its result, null included, goes to
		// onLayoutIdChanged. Only a null falls back to 100 for a ConversationViewModel or to -1
		// for anything else.
		return getItem(position).let { conversation ->
			val viewType = viewHolderFactory.getViewType(conversation)
			onLayoutIdChanged(viewType)
			viewType ?: if (conversation is ConversationViewModel) 100 else -1
		}
	}

	/**
	 * With 20 conversations and the footer on, itemCount is 21 and only position 20 matches.
	 */
	private fun isLoadingPosition(position: Int) =
		position == itemCount - 1 && hasLoadingFooter

	override fun onSelectionChanged(conversationId: String) {
		recyclerView?.context?.let<Context, Unit> {
			router.openConversation(context = it, conversationId = conversationId)
		}
	}

	/**
	 * Registering the same observer twice throws, so each attach must be followed by a detach
	 * before the next attach.
	 */
	fun attachRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
		registerAdapterDataObserver(observer)
		presenter.initialize()
	}

	fun detachRecyclerView() {
		this.recyclerView = null
		unregisterAdapterDataObserver(observer)
		presenter.restart()
	}

	override fun onItemsUpdated(conversations: List<TimestampedMessage>) {
		submitList(conversations)
	}

	fun showActionMode() = presenter.showActionMode()

	fun hideActionMode() = presenter.hideActionMode()

	/**
	 * Compares row counts before and after the flag change. Turning the footer on over 5 items
	 * goes from 5 to 6 and inserts at 5. Turning it off goes from 6 to 5 and removes at itemCount,
	 * which is now 5, the old footer index. Setting the same value gives 0 and sends no
	 * notification.
	 */
	fun setHasLoadingFooter(show: Boolean) {
		val previousItemCount = itemCount
		hasLoadingFooter = show
		when (itemCount - previousItemCount) {
			-1 -> notifyItemRemoved(itemCount)
			1 -> notifyItemInserted(itemCount - 1)
		}
	}

}
