/*
 * Returns the conversation saved in the shared repository if there is one. Otherwise it fetches
 * the conversation from the server when subscribed, converts it, and saves it so later calls skip
 * the network.
 */
package com.ebay.app.messageBoxSdk.reactiveWrappers

import com.ebay.app.common.networking.PapiService
import com.ebay.app.common.networking.RetrofitServices
import com.ebay.app.messageBox.MessageConverter
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.repository.ConversationRepository
import com.ebay.app.userAccount.UserManager
import io.reactivex.Single

/**
 * A conversation in the app's model as a Single: the one last loaded, else loaded from the server.
 */
class RxConversationRepository(
        private val userManager: UserManager = UserManager.getInstance(),
        private val conversations: ConversationRepository = ConversationRepository.instance
) {

    private val papi: PapiService by lazy { RetrofitServices().createPapiService() }

    fun getConversation(conversationId: String): Single<Conversation> = Single.fromCallable {
        conversations.getConversation(conversationId) ?: run {
            // execute() blocks the subscribing thread and no scheduler is set here, so the caller
            // picks the thread by subscribing.
            val response = papi.getRawConversation(userManager.loggedInUserId, conversationId, MESSAGES_TAIL).execute()
            // A missing body, such as on an HTTP error status, fails the Single with a message
            // naming the status code.
            val raw = response.body() ?: throw RuntimeException("Conversation $conversationId: HTTP ${response.code()}")
            MessageConverter().convertConversation(raw)!!.also { conversations.save(it) }
        }
    }

    private companion object {
        const val MESSAGES_TAIL = 100
    }
}
