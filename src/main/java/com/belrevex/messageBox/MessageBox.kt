package com.belrevex.messageBox

import com.belrevex.messageBox.models.ConversationDescriptorBuilder
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.CurrentConversationSupplier

@Suppress("MemberVisibilityCanBePrivate")
class MessageBox private constructor(
    currentUser: ConversationUser,
    val provider: MessageBoxProvider
) {
    var currentUser = currentUser
        private set

    companion object MessageBoxCompanion {
        /**
         * Reading this before initialize has run throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: MessageBox
        private var initialized: Boolean = false

        /**
         * This function should be called only once and before creating any messages UI instances
         */
        fun initialize(currentUser: ConversationUser, messageBoxProvider: MessageBoxProvider) {
            // A second call throws instead of replacing the instance; switch users through
            // changeUser or clearUser.
            if (initialized) {
                throw UnsupportedOperationException("You cannot initialize MessageBox more than once. If you need to change/remove the user then please call the appropriate function.")
            } else {
                instance = MessageBox(currentUser, messageBoxProvider)
                initialized = true
            }
        }

        /**
         * If this function is called, MessageBox will switch users and refresh the conversation repository
         */
        fun changeUser(newUser: ConversationUser) {
            // Before initialize this does nothing: no user is stored and the repository is not
            // refreshed.
            if (initialized) {
                instance.currentUser = newUser
                ConversationRepository.instance.refresh()
            }
        }

        /**
         * This function replaces the current user with an empty one
         */
        fun clearUser() {
            // This goes through changeUser, so it also does nothing before initialize.
            changeUser(ConversationUser.empty())
        }
    }

    /**
     * This will load a particular conversation's messages. When the conversation is the cached one,
     * its ad is passed along as well
     */
    fun updateConversation(conversationId: String) {
        // Only the cached conversation carries its ad along. Any other id is loaded with just the
        // id set.
        val descriptor = if (conversationId == CurrentConversationSupplier.instance.conversationId) {
            ConversationDescriptorBuilder().apply {
                setConversationId(conversationId)
                setConversationAd(CurrentConversationSupplier.instance.conversationAd)
            }.build()
        } else {
            ConversationDescriptorBuilder().apply {
                setConversationId(conversationId)
            }.build()
        }

        ConversationRepository.instance.loadConversation(descriptor)
    }

    /**
     * will disable the realtime conversation updates for currently observed conversation
     */
    fun disableConversationUpdates() {
        ConversationRepository.instance.setUpdatesEnabled(false)
    }

    /**
     * clearCachedConversation makes sure that the previous information about a cached conversation
     * is cleared.
     */
    fun clearCachedConversation() {
        CurrentConversationSupplier.instance.refresh()
    }
}
