/*
 * Turns raw PAPI conversation and message models into the app's Conversation and MBChatMessage
 * models. convertConversation looks up any stored copy in the repository and passes it to
 * mapConversation. It then marks the result as read and populated. mapConversation works out
 * whether the logged-in user owns the ad, fills in the counterparty and report flags for that
 * side, and converts each raw message through convertMessage with that ownership flag.
 * setMyMessageFlag assigns each message to a side, using the sender id first and falling back to
 * message direction.
 */
package com.ebay.app.messageBox

import android.text.TextUtils

import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.models.MBChatMessage
import com.ebay.app.messageBox.models.RawPapiConversation
import com.ebay.app.messageBox.models.RawPapiMessage
import com.ebay.app.messageBox.models.RawPapiMessageDirection
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.messageBox.repository.ConversationRepository
import com.ebay.app.userAccount.UserManager

import java.text.SimpleDateFormat

/**
 * Collaborators default to the app-wide singletons, and callers may pass their own.
 */
class MessageConverter(private val userManager: UserManager = UserManager.getInstance(),
                       private val messageBoxConfig:DefaultMessageBoxConfig = DefaultMessageBoxConfig.get(),
                       private val conversationRepository:ConversationRepository = ConversationRepository.instance) {

    /**
     * Supplies the logged-in user id from userManager, which the ownership checks in
     * setMyMessageFlag and mapConversation compare against.
     */
    private fun resolveLoggedInUserId(): String{
        return if (messageBoxConfig.shouldUseRealUserId()) {
            userManager.loggedInUserId
        }
        else {
            userManager.loggedInUserId
        }
    }

    fun convertMessage(convId: String, isOwner: Boolean, rawPapiMessage: RawPapiMessage): MBChatMessage {
        val message = MBChatMessage()

        // A new SimpleDateFormat is made on each call, so its mutable parse state is never shared;
        // the pattern expects milliseconds and a numeric zone offset such as +0000.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        message.message = rawPapiMessage.messageContent
        message.id = rawPapiMessage.id
        // parse throws ParseException when sentDate does not fit the pattern, so one malformed
        // message fails the whole conversion.
        message.sentDate = sdf.parse(rawPapiMessage.sentDate)
        message.senderId  = rawPapiMessage.senderId
        setMyMessageFlag(isOwner,rawPapiMessage,message);
        // A null isRead counts as unread and gives SENT.
        message.status = if (rawPapiMessage.isRead == true) MBChatMessage.MBMessageStatus.READ else MBChatMessage.MBMessageStatus.SENT
        message.isRobot = rawPapiMessage.isRobot
        message.setMbMessageClickableSpansFromRawPapiMessageLink(rawPapiMessage.links)
        message.conversationId = convId

        return message
    }

    /**
     * The result is written into mbChatMessage rather than returned.
     */
    fun setMyMessageFlag(isOwner: Boolean, rawPapiMessage: RawPapiMessage, mbChatMessage: MBChatMessage) {
        val ownMessage : Boolean

        //If there is a senderId, use it to determine if this message is from the current logged in user.
        if (!TextUtils.isEmpty(rawPapiMessage.senderId)){
            ownMessage = rawPapiMessage.senderId == resolveLoggedInUserId()
        } else {
        //Without a senderId, determine the message location by direction relative to the logged in user
            ownMessage = when {
                // Example: with no senderId, an ad owner (isOwner true) owns a message directed
                // TO_BUYER, and a replier owns one directed TO_OWNER.
                isOwner -> rawPapiMessage.direction == RawPapiMessageDirection.TO_BUYER
                else -> rawPapiMessage.direction == RawPapiMessageDirection.TO_OWNER
            }
        }
        mbChatMessage.isMyMessage = ownMessage
    }

    fun convertConversation(conversation: RawPapiConversation?): Conversation? {
        // A null raw conversation gives null, not an empty Conversation.
        conversation ?: return null

        // The stored copy may be null, and it is used only so mapConversation can carry over
        // adLocationId.
        val existingConversation = conversationRepository.getConversation(conversation.uid)
        val messageChainConversation = mapConversation(existingConversation, conversation)
        // Overrides any count and treats the freshly loaded chain as read.
        messageChainConversation.numberOfUnreadMessages = 0
        messageChainConversation.setHaveMessagesPopulated(true)
        return messageChainConversation
    }

    fun mapConversation(conversation: Conversation?, rawPapiConversation: RawPapiConversation): Conversation {
        val messageChainConversation = Conversation()
        messageChainConversation.conversationId = rawPapiConversation.uid
        messageChainConversation.adId = rawPapiConversation.adId
        messageChainConversation.adImageUrl = rawPapiConversation.adFirstImgUrl
        messageChainConversation.adTitle = rawPapiConversation.adSubject
        messageChainConversation.buyerEmail = rawPapiConversation.adReplierEmail
        messageChainConversation.buyerId = rawPapiConversation.adReplierId
        var isOwner = false

        messageChainConversation.numberOfUnreadMessages = 0

        // Ownership is decided once here and reused for every message's fallback direction check.
        if (rawPapiConversation.adOwnerId == resolveLoggedInUserId()) {
            messageChainConversation.counterPartyName = rawPapiConversation.adReplierName
            messageChainConversation.counterPartyEmail = rawPapiConversation.adReplierEmail
            messageChainConversation.counterPartyId = rawPapiConversation.adReplierId
            isOwner = true
            // Report flags are swapped by side: as seller, flaggedSeller is my report and
            // flaggedBuyer is the counterparty's; the else branch mirrors this.
            messageChainConversation.isReportedByMe = rawPapiConversation.flaggedSeller
            messageChainConversation.isReportedByCounterParty = rawPapiConversation.flaggedBuyer
        } else {
            messageChainConversation.counterPartyName = rawPapiConversation.adOwnerName
            messageChainConversation.counterPartyId = rawPapiConversation.adOwnerId
            messageChainConversation.isReportedByMe = rawPapiConversation.flaggedBuyer
            messageChainConversation.isReportedByCounterParty = rawPapiConversation.flaggedSeller
        }

        // Messages are ordered ascending by sortByDate, whatever order the raw list had.
        val messages = rawPapiConversation.messageList.map { convertMessage(messageChainConversation.conversationId, isOwner, it) }.sortedBy { it.sortByDate }
        messageChainConversation.conversationMessages = messages

        // adLocationId comes only from the stored conversation and stays unset when none existed.
        conversation?.let {
            messageChainConversation.adLocationId = it.adLocationId
        }

        return messageChainConversation
    }
}
