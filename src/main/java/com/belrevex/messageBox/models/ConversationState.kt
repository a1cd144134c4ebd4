package com.belrevex.messageBox.models

/**
 * Representation of various states of visible [Conversation].
 */
sealed class ConversationState {
  /**
   * These return concrete subtypes, so callers keep Content or Error typing.
   */
  companion object Factory {
    fun content(conversation: Conversation) = Content(conversation)
    /**
     * Keeps the descriptor so the failed conversation stays identifiable.
     */
    fun error(conversationDescriptor: ConversationDescriptor, error: MessageBoxError) = Error(conversationDescriptor, error)
    /**
     * Empty is a single object, so every call returns the same instance.
     */
    fun empty() = Empty
  }

  /**
   * Implementation of [ConversationState] containing a [Conversation].
   *
   * @property conversation [Conversation].
   */
  data class Content(val conversation: Conversation) : ConversationState()

  /**
   * Implementation of [ConversationState] that describes an error while retrieving the conversation.
   *
   * @property conversationDescriptor Descriptor of the conversation that could not be retrieved.
   * @property error [MessageBoxError] occurred.
   */
  data class Error(val conversationDescriptor: ConversationDescriptor, val error: MessageBoxError) : ConversationState()

  /**
   * Implementation of [ConversationState] that represents an empty [Conversation].
   */
  object Empty : ConversationState()
}
