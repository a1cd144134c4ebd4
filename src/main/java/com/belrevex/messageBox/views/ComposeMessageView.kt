package com.belrevex.messageBox.views

import io.reactivex.Observable

/**
 * The compose bar as its presenter drives it: the text typed, the picked-image badge, the send
 * and pick-image buttons and the callbacks they end in.
 */
internal interface ComposeMessageView {
    val inputText: String
    val inputTextChangeObservable: Observable<String>
    val onImageRetrieveCallback: () -> Unit
    val onSendMessageCallback: (String) -> Unit
    var isPickImageBadgeVisible: Boolean
    val sendImageButtonClicks: Observable<Unit>
    val sendMessageButtonClicks: Observable<Unit>
    val isSendEnabled: Boolean

    fun getPickImageBadgeVisibilityChangeObservable(): Observable<Int>
    fun setInputText(text: String)
    fun enableSendMessage()
    fun disableSendMessage()
}
