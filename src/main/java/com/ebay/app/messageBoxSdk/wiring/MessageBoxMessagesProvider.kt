package com.ebay.app.messageBoxSdk.wiring

import com.ebay.app.common.networking.PapiService
import com.ebay.app.common.networking.RetrofitServices
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.contactPoster.models.RawReplyToAdConversation
import com.ebay.app.messageBox.MessageConverter
import com.ebay.app.messageBox.models.RawPapiConversation
import com.ebay.app.messageBox.repository.ConversationRepository as AppConversationRepository
import com.ebay.app.messageBoxSdk.extensions.toSdkConversation
import com.ebay.app.messageBoxSdk.status.SdkConversationConverter
import com.ebay.app.userAccount.UserManager
import com.belrevex.messageBox.ConversationRepository
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.MessageDescriptor
import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The message box's conversations: the signed-in user's conversations on the server, read into the
 * app's conversation model (kept in the app's conversation repository) and turned into the SDK's.
 */
class MessageBoxMessagesProvider(
        private val userManager: UserManager = UserManager.getInstance(),
        private val appConversations: AppConversationRepository = AppConversationRepository.instance
) : ConversationRepository {

    private val papi: PapiService by lazy { RetrofitServices().createPapiService() }

    // A signed-out user has no conversations.
    override fun getConversations(conversationListDescriptor: ConversationListDescriptor): Single<List<TimestampedMessage>> =
            if (!userManager.isLoggedIn) Single.just(emptyList()) else papi.getRawConversations(userManager.loggedInUserId)
                    .flatMap { raw -> Observable.fromIterable(raw).concatMapSingle { toSdk(it) }.toList() }
                    .map<List<TimestampedMessage>> { it }

    // Without an identifier the conversation is the one about the descriptor's ad.
    override fun getConversation(conversationDescriptor: ConversationDescriptor): Maybe<Conversation> =
            if (conversationDescriptor.conversationId.isEmpty()) conversationAbout(conversationDescriptor.conversationAd)
            else Single.fromCallable {
                val response = papi.getRawConversation(loggedInUserId(), conversationDescriptor.conversationId, MESSAGES_TAIL).execute()
                response.body() ?: throw RuntimeException("Conversation ${conversationDescriptor.conversationId}: HTTP ${response.code()}")
            }.flatMap { toSdk(it) }.toMaybe()

    // A pending conversation's first message is the reply to the ad: it starts the conversation with the
    // ad's poster, which then loads. Signed out, the send fails.
    override fun sendMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation> =
            Single.defer {
                if (messageDescriptor.conversationId == PENDING_CONVERSATION) replyToAd(messageDescriptor)
                else papi.sendConversationMessage(loggedInUserId(), messageDescriptor.conversationId, mapOf("message" to messageDescriptor.messageText))
            }.flatMap { toSdk(it) }.toMaybe()

    private fun replyToAd(message: MessageDescriptor): Single<RawPapiConversation> {
        val response = papi.replyToAdConversation(RawReplyToAdConversation(message.adId, message.messageText)).execute()
        if (!response.isSuccessful) throw RuntimeException("Reply to ad ${message.adId}: HTTP ${response.code()}")
        val userId = loggedInUserId()
        return papi.getRawConversations(userId).map { all -> all.first { it.adId == message.adId && it.adReplierId == userId } }
    }

    override fun deleteConversation(conversationId: String): Completable =
            papi.deleteConversation(userManager.loggedInUserId, conversationId)

    // A message is sent at once, so nothing is left to cancel.
    override fun cancelMessage(messageDescriptor: MessageDescriptor): Completable = Completable.complete()

    override fun archiveConversation(conversationId: String): Completable =
            Completable.error(UnsupportedOperationException("Conversations are not archived on the server"))

    override fun markConversationRead(conversationId: String): Completable = Completable.complete()

    override fun findConversationByMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation> = Maybe.empty()

    // The user's conversation about the ad on the server or, until its first message, a pending one with the ad's poster,
    // held in the app's model as a locally created conversation.
    private fun conversationAbout(ad: ConversationAd): Maybe<Conversation> = Single.defer {
        val userId = loggedInUserId()
        papi.getRawConversations(userId).flatMap { all ->
            all.firstOrNull { it.adId == ad.identifier && it.adReplierId == userId }?.let { toSdk(it) }
                    ?: Single.just(Conversation.empty().copy(identifier = PENDING_CONVERSATION, ad = ad, counterParty = ad.seller))
                            .doOnSuccess { appConversations.save(SdkConversationConverter(userManager).toConversation(it)) }
        }
    }.toMaybe()

    // Signed out, a call fails with the session error, on which the conversation screen opens the log-in.
    private fun loggedInUserId(): String =
            if (userManager.isLoggedIn) userManager.loggedInUserId else throw RuntimeException(ApiErrorCode.SESSION_TIMEOUT_ERROR.toString())

    private fun toSdk(raw: RawPapiConversation): Single<Conversation> {
        val conversation = MessageConverter().convertConversation(raw)!!
        appConversations.save(conversation)
        return conversation.toSdkConversation()
    }

    private companion object {
        const val MESSAGES_TAIL = 100
        const val PENDING_CONVERSATION = "pending_conversation"
    }
}
