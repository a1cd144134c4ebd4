/*
 * Hosts a conversation screen and connects it to a presenter and to a shared conversation stream.
 * onCreate restores the picked-image state and builds the presenter with it and the open-keyboard
 * argument. onStart attaches the presenter, pushes every conversation state into a relay that the
 * layout and view factory read, and publishes vertical scroll deltas. onStop detaches the
 * presenter and drops those subscriptions. The presenter drives the screen through the view
 * callbacks, whose menu flags take effect when onPrepareOptionsMenu runs after
 * invalidateOptionsMenu.
 */
package com.belrevex.messageBox.fragments.conversation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belrevex.messageBox.ImagePicker
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.ViewFactory
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.hideKeyboardFromFragment
import com.belrevex.messageBox.extensions.trackScreen
import com.belrevex.messageBox.layouts.ConversationLayout
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationItem
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.tooltip.AnchoredToolTip

import com.jakewharton.rxbinding2.support.v7.widget.scrollEvents
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.support.v4.UI

class ConversationFragment : Fragment(), ConversationView, ConversationItem {

    /**
     * Assigned in onCreate; any use before that throws.
     */
    private lateinit var presenter: ConversationPresenterImpl
    /**
     * The same instance is handed to the presenter and written out in onSaveInstanceState.
     */
    private lateinit var state: ConversationFragmentState
    /**
     * These three flags are read only in onPrepareOptionsMenu, so each setter below also
     * invalidates the options menu to apply them.
     */
    private var flagVisible = false
    private var deleteVisible = false
    private var blockVisible = false
    /**
     * Resolved from the global provider on first use, not at construction.
     */
    private val imagePicker: ImagePicker by lazy {
        MessageBox.instance.provider.imagePicker
    }
    /**
     * Cleared rather than disposed in onStop, so the same container can collect subscriptions
     * again on the next onStart.
     */
    private val disposables = CompositeDisposable()
    /**
     * A BehaviorRelay replays the latest state to each new subscriber, so views subscribed in
     * onCreateView still get the current conversation after a restart.
     */
    private val currentConversationRelay = BehaviorRelay.create<ConversationState>()
    private val scrollDiffsRelay = PublishRelay.create<Int>()
    private val scrollDiffs: Observable<Int> = scrollDiffsRelay
    private val currentConversation: Observable<ConversationState> = currentConversationRelay
    /**
     * Lazy because it needs a context, which exists only once the fragment is attached; first
     * built in onCreateView.
     */
    private val layout by lazy {
        ConversationLayout(
            context,
            conversationChanges = currentConversation
        )
    }

    val conversationState: Observable<ConversationState> get() = currentConversation

    override val sendImagePrefix: String
        get() = getString(R.string.mb_string_send_image_prefix)

    override fun showFlagMessage(message: String) {
        layout.flaggedView.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved bundle, or no entry under STATE_KEY, an empty state with no picked images
        // is used.
        state = savedInstanceState?.getParcelable<ConversationFragmentState>(STATE_KEY)
                ?: ConversationFragmentState()
        // Missing arguments mean the keyboard is not opened.
        val openKeyboard = arguments?.getBoolean(OPEN_KEYBOARD_KEY) ?: false
        presenter = ConversationPresenterImpl(this, state, openKeyboard)
        setHasOptionsMenu(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guards against saving before onCreate has assigned state, which would otherwise throw.
        if (::state.isInitialized) {
            outState.putParcelable(STATE_KEY, state)
        }
    }

    override fun onStart() {
        super.onStart()
        trackScreen("AdConversation")
        // The presenter is attached before the streams start and is detached first in onStop.
        presenter.attachView()
        // Values are switched to the main thread before reaching the relay because its subscribers
        // update views; error states are forwarded like any other state and are also logged.
        CurrentConversationSupplier.instance.conversationStream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { conversationState ->
                    currentConversationRelay.accept(conversationState)
                    if (conversationState is ConversationState.Error)
                        Log.e("MessageBoxError", "Error while ${conversationState.error}")
                }
                .disposeWith(disposables)

        // Only the vertical delta is kept, for example a scroll event with dx 0 and dy -12 emits
        // -12.
        layout.recyclerView.scrollEvents()
                .map { dxDy -> dxDy.dy() }
                .subscribe(scrollDiffsRelay)
                .disposeWith(disposables)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
        // Stops both the conversation and scroll subscriptions until the next onStart.
        disposables.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is built first because inflateAdapters fills its containers.
        val view = layout.createView(UI {})
        inflateAdapters(inflater)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selecting an image is routed to the presenter instead of opening the picker here.
        layout.composeMessage.onImageRetrieve = {
            presenter.showAttachmentLimit()
        }
        layout.composeMessage.onSendMessage = {
            presenter.sendMessage(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mb_conversation_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem may return null, in which case that item is skipped.
        menu.findItem(R.id.mb_menu_conversation_flag)?.let { it.isVisible = flagVisible }
        menu.findItem(R.id.mb_menu_conversation_delete)?.let { it.isVisible = deleteVisible }
        menu.findItem(R.id.mb_menu_block_user)?.let { it.isVisible = blockVisible }
        menu.findItem(R.id.mb_menu_user_profile)?.let {
            // The profile entry's title includes the current user's name from the presenter.
            it.title = getString(R.string.mb_string_user_profile, presenter.getCurrentUserName())
        }
    }

    /**
     * Returns true for the four handled items; any other item falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when {
        item.itemId == R.id.mb_menu_conversation_flag -> {
            presenter.flagConversation()
            true
        }
        item.itemId == R.id.mb_menu_conversation_delete -> {
            presenter.deleteConversation()
            true
        }
        // The block-user item opens the conversation details through the presenter.
        item.itemId == R.id.mb_menu_block_user -> {
            presenter.showConversationDetails()
            true
        }
        item.itemId == R.id.mb_menu_user_profile -> {
            presenter.showUserProfile()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun showAttachmentLimit(pickedImages: List<Uri>, maxAllowedAttachments: Int) {
        // This fragment is passed so the picker result comes back to onActivityResult below.
        imagePicker.sendImages(this, pickedImages, maxAllowedAttachments)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result means the activity result did not carry picked images, and nothing is
        // forwarded.
        val uris = imagePicker.extractImageUris(requestCode, resultCode, data)
        if (uris != null) {
            presenter.onImagesPicked(uris)
        }
    }

    override fun showFlagLabel() {
        layout.flaggedView.changeVisibility(true)
    }

    override fun hideFlagLabel() {
        layout.flaggedView.changeVisibility(false)
    }

    override fun hideNoFlagLabel() {
        // Hides the message compose view.
        layout.composeMessage.changeVisibility(false)
    }

    override fun showNoFlagLabel() {
        layout.composeMessage.changeVisibility(true)
    }

    override fun setAttachmentBadgeVisible(visible: Boolean) {
        layout.composeMessage.isPickImageBadgeVisible = visible
    }

    override fun hideNoFlagButton() {
        // Only hides the soft keyboard.
        hideKeyboardFromFragment()
    }

    override fun showFlagMenu() {
        flagVisible = true
        // With no attached activity the flag is still stored and applied the next time the menu is
        // prepared.
        activity?.invalidateOptionsMenu()
    }

    override fun hideFlagMenu() {
        flagVisible = false
        activity?.invalidateOptionsMenu()
    }

    override fun showDeleteOption() {
        deleteVisible = true
        activity?.invalidateOptionsMenu()
    }

    override fun hideDeleteOption() {
        deleteVisible = false
        activity?.invalidateOptionsMenu()
    }

    override fun showBlockUserOption() {
        blockVisible = true
        activity?.invalidateOptionsMenu()
    }

    override fun hideBlockUserOption() {
        blockVisible = false
        activity?.invalidateOptionsMenu()
    }

    override fun showDetails(conversationId: String, user: ConversationUser) {
        // Skipped when the fragment is not attached to an activity.
        activity?.let { activity ->
            MessageBox.instance.provider.config.blockUserConfig.blockUserCallback(activity, conversationId, user, this)
        }
    }

    override fun onConversationDeleted() {
        // Closes the whole hosting activity, not only this fragment.
        activity?.finish()
    }

    override fun setAttachmentBadgeText(text: String) {
        layout.composeMessage.setPickImageBadge(text)
    }

    override fun setComposeText(text: String) {
        layout.composeMessage.setInputText(text)
    }

    override fun composeTextChanges(): Observable<String> =
        layout.composeMessage.inputTextChangeObservable

    override fun getComposeText(): String = layout.composeMessage.inputText

    override fun focusInput() {
        layout.composeMessage.requestInputFocus()
    }

    /**
     * Not part of the view interface; callers toggle the send action directly.
     */
    fun setSendEnabled(enabled: Boolean) {
        if (enabled) layout.composeMessage.enableSendMessage() else layout.composeMessage.disableSendMessage()
    }

    override fun showUserProfile(user: ConversationUser) {
        // Skipped when the fragment has no context.
        context?.let { safeContext ->
            MessageBox.instance.provider.router.openUserProfile(safeContext, user)
        }
    }

    /**
     * The ad container and sticky top view each get the same conversation stream, so they refresh
     * together.
     */
    private fun inflateAdapters(inflater: LayoutInflater) {
        val viewFactory = MessageBox.instance.provider.viewProvider
        viewFactory.renderAd(inflater, layout.adViewContainer, currentConversation)
        viewFactory.onConversationChanges(inflater, layout.stickyTopView, currentConversation)
        attachAdapter(viewFactory, inflater)
    }

    private fun attachAdapter(viewFactory: ViewFactory, inflater: LayoutInflater) {
        // If the view factory creates no view, no tooltip is bound.
        viewFactory.createView(inflater)?.let { view ->
            viewFactory.bindView(AnchoredToolTip(context, view, layout.stickyTopView))
        }
    }

    companion object {
        private const val OPEN_KEYBOARD_KEY = "open_keyboard"
        private const val STATE_KEY = "state"

        /**
         * The fragment's arguments hold only the keyboard flag; which conversation it shows comes
         * from the shared supplier, which is cleared and then given this ad.
         */
        fun createForAd(conversationAd: ConversationAd, openKeyboard: Boolean = false): ConversationFragment {
            CurrentConversationSupplier.instance.apply {
                clear()
                this.conversationAd = conversationAd
            }
            return createInstance(openKeyboard)
        }

        /**
         * Same as createForAd, but the supplier is given a conversation id instead of an ad.
         */
        fun createForId(conversationId: String, openKeyboard: Boolean = false): ConversationFragment {
            CurrentConversationSupplier.instance.apply {
                clear()
                this.conversationId = conversationId
            }
            return createInstance(openKeyboard)
        }

        private fun createInstance(openKeyboard: Boolean): ConversationFragment {
            return ConversationFragment().apply {
                arguments = Bundle().apply { putBoolean(OPEN_KEYBOARD_KEY, openKeyboard) }
            }
        }
    }
}
