/*
 * Drives a single conversation screen. It turns the current-conversation stream into flag and menu
 * state for the view, handles flagging, deleting, drafts and image attachments, and sends messages
 * through the message creator. attachView puts every subscription into one CompositeDisposable and
 * detach disposes them all, so attachView must run first. Flag requests pushed before attachView
 * are lost, because their trigger is a PublishSubject with no subscriber yet. Picked images are
 * copied into the cache on an IO thread, then either held in the shared fragment state until
 * sendMessage or sent one by one, depending on the attachment config.
 */
package com.belrevex.messageBox.fragments.conversation

import android.net.Uri
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.onErrorComplete
import com.belrevex.messageBox.extensions.countCounterPartyMessagesManually
import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.conversation
import com.belrevex.messageBox.extensions.conversationId
import com.belrevex.messageBox.extensions.observeMain
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.image.ImageHelper
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.Draft
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.repositories.MessageBoxStorage
import com.belrevex.messageBox.repositories.MessageCreator
import com.belrevex.messageBox.repositories.MessageDraftSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Each collaborator defaults to a shared instance, so callers only need to pass view, state and
 * showKeyboard; state.pickedImages is the mutable list of images waiting to be sent.
 */
internal class ConversationPresenterImpl(
    private val view: ConversationView,
    private val state: ConversationFragmentState,
    private val showKeyboard: Boolean,
    private val messageBoxConfig: MessageBoxConfig = MessageBox.instance.provider.config,
    private val currentConversationSupplier: CurrentConversationSupplier = CurrentConversationSupplier.instance,
    private val conversationRepository: ConversationRepository = ConversationRepository.instance,
    private val analyticsReceiver: EventReceiver = MessageBox.instance.provider.analyticsReceiver,
    private val messageCreator: MessageCreator = MessageCreator.instance,
    private val messageBox: MessageBox = MessageBox.instance,
    private val messageDraftPersister: MessageBoxStorage = MessageDraftSource.instance,
    private val imageHelper: ImageHelper = ImageHelper.instance
) : DisposableOwner {

    /**
     * Lazy, so the supplier's stream is only read once attachView or loadDraft first uses it.
     */
    private val currentConversation: Observable<ConversationState> by lazy { currentConversationSupplier.conversationStream }

    /**
     * A BehaviorSubject keeps the latest mapped state, so the renderer subscribed in attachView
     * gets the value it holds as soon as it subscribes.
     */
    private val conversationStateSubject = BehaviorSubject.create<ConversationFragmentConversationState>()

    /**
     * Emits one Unit per flag request; flagConversation pushes into it and attachView consumes it.
     */
    private val conversationFlag = PublishSubject.create<Unit>()

    /**
     * -1 means no index has been set yet; updateSelectedIndex only ever raises the value.
     */
    private val selectedIndexSubject = BehaviorSubject.createDefault(-1)
    private val selectedIndex: Observable<Int> = selectedIndexSubject

    fun attachView() {

        // Each conversation emission first updates the selected index and is then reduced by
        // FlagStateMapper to the render state.
        currentConversation
            .conversation()
            .doOnNext { updateSelectedIndex(it) }
            .map(FlagStateMapper)
            .subscribeSafety { conversationStateSubject.onNext(it) }
            .disposeWith(disposable)

        conversationStateSubject
            .observeMain()
            .subscribeSafety { renderState(it) }
            .disposeWith(disposable)

        // switchMapSingle drops a markFlagged call still in flight when a newer flag request
        // arrives; the conversation is re-emitted only after the repository completes.
        val flaggedConversation = conversationFlag
            .map { currentConversationSupplier.getCurrentConversation() }
            .conversation()
            .switchMapSingle { conversation ->
                conversationRepository.markFlagged(conversation.identifier)
                    .andThen(Single.just(conversation))
            }

        flaggedConversation
            .subscribeIoObserveMain()
            .subscribe(
                {
                    analyticsReceiver.event("MessageFlagSuccess", "", it)
                    messageBox.updateConversation(it.identifier)
                },
                { }
            )
            .disposeWith(disposable)

        // Each value after the initial -1 is a larger counterparty index from updateSelectedIndex,
        // and each one triggers a conversation refresh.
        selectedIndex
            .subscribeIoObserveMain()
            .subscribeSafety {
                // -1 is the initial value before any index has been selected
                if (it != -1) {
                    messageBox.updateConversation(currentConversationSupplier.conversationId)
                }
            }
            .disposeWith(disposable)

        updateAttachmentBadge()
        loadDraft()
        if (showKeyboard) view.focusInput()
    }

    private fun loadDraft() {
        // Only the first conversation id is used; a lookup error or an empty result both become a
        // blank Draft, so the compose text is always set.
        currentConversation
            .conversationId()
            .take(1)
            .flatMapMaybe { messageDraftPersister.getMessageBox(it) }
            .onErrorComplete()
            .defaultIfEmpty(Draft("", "", emptyList()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafety { draft ->
                view.setComposeText(draft.text)
                // Draft attachments are restored only when no images are already picked, so images
                // already in state are not replaced by draft ones.
                if (state.pickedImages.isEmpty() && draft.attachments.isNotEmpty()) {
                    copyImagesAndStore(
                        draft.attachments.map { imagePath ->
                            imageHelper.parseUri(imagePath)
                        }
                    )
                }
                // This subscription starts inside the draft callback, after setComposeText; each
                // text change is passed to messageDraftPersister.remove.
                view.composeTextChanges()
                    .subscribeSafety { messageDraftPersister.remove(it) }
                    .disposeWith(disposable)
            }
            .disposeWith(disposable)
    }

    /**
     * Example: with unreadCount 2, a counterparty count of 4 and a current index of -1, 4 is
     * emitted; a later count of 3 emits nothing.
     */
    private fun updateSelectedIndex(conversation: Conversation) {
        if (conversation.unreadCount > 0) {
            val counterPartyMessagesIndex = conversation.countCounterPartyMessagesManually()
            // The non-null assertion holds because the subject is created with a default of -1.
            if (selectedIndexSubject.value!! < counterPartyMessagesIndex) {
                selectedIndexSubject.onNext(counterPartyMessagesIndex)
            }
        }
    }

    private fun renderState(state: ConversationFragmentConversationState) {

        if (state.flagState is MessageFlag.NotFlagged) {
            showNoFlag()
        } else {
            // Every flag state other than NotFlagged must be a FlagWithMessage, or this cast
            // throws.
            showFlagMessage(state.flagState as MessageFlag.FlagWithMessage)
        }

        // Example: flagging is allowed in config and the conversation is NotFlagged, but it has no
        // counterparty messages, so the menu is hidden.
        if (messageBoxConfig.canFlagConversation &&
                state.flagState == MessageFlag.NotFlagged &&
                state.hasCounterPartyMessages) {
            view.showFlagMenu()
        } else {
            view.hideFlagMenu()
        }

        if (messageBoxConfig.canDeleteConversation) {
            view.showDeleteOption()
        } else {
            view.hideDeleteOption()
        }

        when (messageBoxConfig.blockUserConfig.enable) {
            true -> view.showBlockUserOption()
            false -> view.hideBlockUserOption()
        }
    }

    private fun showNoFlag() {
        view.showNoFlagLabel()
        view.hideFlagLabel()
    }

    private fun showFlagMessage(flag: MessageFlag.FlagWithMessage) {
        view.showFlagMessage(flag.message)
        view.hideNoFlagLabel()
        view.showFlagLabel()
        view.hideNoFlagButton()
    }

    fun detach() = dispose()

    /**
     * With attachments enabled, images are held for sendMessage; otherwise each copied image is
     * sent at once as its own message.
     */
    fun onImagesPicked(pickedImages: List<Uri>) {
        if (messageBoxConfig.messageAttachmentsConfig.enable) {
            copyImagesAndStore(pickedImages)
        } else {
            attachPickedImages(pickedImages)
        }
    }

    private fun copyImagesAndStore(out: List<Uri>) {
        // Example: with a maximum of 3 and 5 images passed in, only the first 3 are copied and
        // kept.
        val input = out.take(messageBoxConfig.messageAttachmentsConfig.maxNumberOfImageAttachments)

        copyImagesIfNeeded(input)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafety {
                // The picked list is replaced as a whole, not appended to.
                state.pickedImages.clear()
                state.pickedImages.addAll(it)

                // The draft entries for the kept image URIs are removed by their string form.
                messageDraftPersister.removeEntries(it.map(Uri::toString))

                updateAttachmentBadge()
            }
            .disposeWith(disposable)
    }

    private fun attachPickedImages(input: List<Uri>) {

        copyImagesIfNeeded(input)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafety { attachImage(it) }
            .disposeWith(disposable)
    }

    /**
     * concatMapEager keeps the input order even though each copy runs eagerly; an image that is
     * already in the cache directory passes through unchanged.
     */
    private fun copyImagesIfNeeded(input: List<Uri>): Observable<Uri> {
        return Observable.fromIterable(input)
            .concatMapEager { original ->
                var processed: Uri? = original
                if (!imageHelper.isInCacheDirectory(original)) {
                    processed = imageHelper.copyToCache(original)
                }
                // A null result from copyToCache drops that image rather than failing the stream.
                val output = processed
                if (output != null) {
                    Observable.just(output)
                } else {
                    Observable.empty<Uri>()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun attachImage(uri: Uri) {
        analyticsReceiver.event("MessageSendAttempt", "attach", getCurrentConversationOrDefault())
        messageCreator.sendImageMessage(uri, view.sendImagePrefix)
    }

    /**
     * Example: with 2 picked images, the badge is shown with the text "2"; with none, it is
     * hidden.
     */
    private fun updateAttachmentBadge() {
        if (state.pickedImages.size > 0) {
            view.setAttachmentBadgeVisible(true)
            view.setAttachmentBadgeText(state.pickedImages.size.toString())
        } else {
            view.setAttachmentBadgeVisible(false)
        }
    }

    /**
     * The draft is cleared before sending, and the trimmed text goes either with the picked images
     * or alone.
     */
    fun sendMessage(message: String) {
        val body = message.trim()

        messageDraftPersister.saveEntries("", emptyList())

        if (state.pickedImages.size > 0) {
            analyticsReceiver.event("MessageSendAttempt", "attach", getCurrentConversationOrDefault())
            // toList passes a copy, so the clear on the next line does not empty the list that was
            // handed to the batch.
            messageCreator.sendImageBatch(state.pickedImages.toList(), body)
            state.pickedImages.clear()
            updateAttachmentBadge()
        } else {
            analyticsReceiver.event("MessageSendAttempt", "noattach", getCurrentConversationOrDefault())
            messageCreator.sendTextMessage(body)
        }
    }

    /**
     * Has an effect only after attachView has subscribed to conversationFlag.
     */
    fun flagConversation() = conversationFlag.onNext(Unit)

    @Suppress("ResultOfMethodCallIgnored")
    fun deleteConversation() {
        analyticsReceiver.event("ConversationsDeleteBegin")
        analyticsReceiver.event("ConversationsDeleteAttempt")

        // Fire-and-forget: the view is told the conversation is deleted without waiting for the
        // result; delete errors go to the repository's error stream.
        conversationRepository
            .deleteConversation(currentConversationSupplier.conversationId)

        view.onConversationDeleted()
    }

    /**
     * Passes the current picked list together with the configured maximum, so the view can show
     * how close the user is to the limit.
     */
    fun showAttachmentLimit() =
        view.showAttachmentLimit(state.pickedImages, messageBoxConfig.messageAttachmentsConfig.maxNumberOfImageAttachments)

    /**
     * Falls back to an empty conversation when the state is not Content or its conversation is
     * null, so the analytics and user lookups always get a value.
     */
    private fun getCurrentConversationOrDefault(): Conversation =
        when (val state = currentConversationSupplier.getCurrentConversation()) {
            is ConversationState.Content -> state.conversation ?: Conversation.empty()
            else -> Conversation.empty()
        }

    private fun getCurrentUser(): ConversationUser {
        return getCurrentConversationOrDefault().counterParty
    }

    fun getCurrentUserName() = getCurrentUser().name

    fun showUserProfile() {
        view.showUserProfile(getCurrentUser())
    }

    /**
     * Does nothing unless the current state is Content.
     */
    fun showConversationDetails() {
        val state = currentConversationSupplier.getCurrentConversation()
        if (state is ConversationState.Content) {
            view.showDetails(state.conversation.identifier, state.conversation.counterParty)
        }
    }

    /**
     * Holds every subscription made in this class; detach disposes all of them at once.
     */
    override val disposable = CompositeDisposable()
}
