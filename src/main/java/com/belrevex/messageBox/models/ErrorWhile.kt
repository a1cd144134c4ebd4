package com.belrevex.messageBox.models

/**
 * What the messages module was doing when an error happened.
 */
sealed class ErrorWhile {
    object LoadingConversation : ErrorWhile()
    object LoadingConversations : ErrorWhile()
    object DeletingConversation : ErrorWhile()

    override fun toString(): String = javaClass.simpleName
}
