package com.belrevex.messageBox.views.presenters

import android.view.View.VISIBLE
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.views.MessageBoxView
import io.reactivex.disposables.CompositeDisposable

internal class MessageInputPresenter(private val view: MessageBoxView) : DisposableOwner {

    override val disposable = CompositeDisposable()

    fun bindViewEvents() {
        view.inputTextChangeObservable.subscribeSafety { updateSendButton() }.disposeWith(disposable)

        // Visibility is reduced to visible or not and repeats are dropped, so changes between
        // other non-visible states do not re-check the button.
        view.pickImageBadgeVisibilityChangeObservable.map { it == VISIBLE }
            .distinctUntilChanged()
            .subscribeSafety { updateSendButton() }

        view.sendMessageButtonClicks.subscribeSafety { sendMessage() }.disposeWith(disposable)
        view.sendImageButtonClicks.subscribeSafety { requestImage() }.disposeWith(disposable)
    }

    fun onAttach() {
    }

    fun onDetach() {
        disposeAll()
    }

    private fun updateSendButton() {
        // Whitespace-only text alone keeps the button hidden; show and hide are called only when
        // the visibility actually has to change.
        val hasInput = view.inputText.isNotBlank() || view.hasPickedImage()
        if (hasInput && !view.isSendButtonVisible()) {
            view.showSendButton()
        } else if (!hasInput && view.isSendButtonVisible()) {
            view.hideSendButton()
        }
    }

    private fun sendMessage() {
        // The text is passed to the callback before the field is cleared.
        view.onSendMessageCallback(view.inputText)
        view.inputText = ""
    }

    private fun requestImage() {
        view.onImageRetrieveCallback()
    }
}
