/*
 * Drives a compose-message view. bindViewEvents subscribes to text changes, image-badge visibility
 * and the two button streams, collecting every subscription in disposable; onDetach calls clear.
 * The send button is enabled while there is non-blank text or a visible image badge. Sending
 * passes the text to the view's callback and then empties the input.
 */
package com.belrevex.messageBox.views.presenters

import android.view.View.VISIBLE
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.views.ComposeMessageView
import io.reactivex.disposables.CompositeDisposable

internal class MessageInputPresenter(private val view: ComposeMessageView) : DisposableOwner {

    override val disposable = CompositeDisposable()

    fun bindViewEvents() {
        view.inputTextChangeObservable.subscribeSafety { updateSendButton() }.disposeWith(disposable)

        // Only changes between visible and not visible reach updateSendButton, because repeated
        // values are dropped.
        view.getPickImageBadgeVisibilityChangeObservable().map { it == VISIBLE }
            .distinctUntilChanged()
            .subscribeSafety { updateSendButton() }.disposeWith(disposable)

        view.sendMessageButtonClicks.subscribeSafety { sendMessage() }.disposeWith(disposable)
        view.sendImageButtonClicks.subscribeSafety { requestImage() }.disposeWith(disposable)
    }

    fun onAttach() {
    }

    fun onDetach() {
        clear()
    }

    private fun updateSendButton() {
        val hasInput = view.inputText.isNotBlank() || view.isPickImageBadgeVisible
        // The view is called only when the enabled state actually flips, so repeated events do
        // nothing.
        if (hasInput && !view.isSendEnabled) {
            view.enableSendMessage()
        } else if (!hasInput && view.isSendEnabled) {
            view.disableSendMessage()
        }
    }

    private fun sendMessage() {
        view.onSendMessageCallback(view.inputText)
        view.setInputText("")
    }

    private fun requestImage() {
        view.onImageRetrieveCallback()
    }
}
