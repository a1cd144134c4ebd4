/*
 * Converts the app's message-box Conversation into the SDK conversation model and returns it
 * inside an RxJava Single. Conversations that are not locally created are built at once from their
 * own fields. Locally created ones first load the logged-in user's and the counter party's
 * profiles in parallel, then put names and images from those profiles onto the built result.
 * Building maps each message to an SDK system or chat message, picks a flag state from config
 * switches and the report, block and close fields, and uses the newest message date as the
 * conversation's sort date.
 */
package com.ebay.app.messageBoxSdk.status

import android.text.SpannableString
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.ResourceRetriever
import com.ebay.app.messageBox.NavigationLinkSpannableBuilder
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.models.MBChatImage
import com.ebay.app.messageBox.models.MBChatMessage
import com.ebay.app.messageBox.models.MBMessageInterface
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxUserProfileRepository
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserProfile
import com.belrevex.messageBox.models.ConversationAdBuilder
import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.ConversationUserBuilder
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.models.MessageFlag.FlagWithMessage
import com.belrevex.messageBox.models.MessageFlag.FlaggedByCounterParty
import com.belrevex.messageBox.models.MessageFlag.FlaggedByMe
import com.belrevex.messageBox.models.MessageFlag.NotFlagged
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.Conversation as SdkConversation
import com.belrevex.messageBox.models.Message as SdkMessage
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.SystemMessage
import com.belrevex.messageBox.models.SystemMessageBuilder
import com.vdurmont.emoji.EmojiParser
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class ConversationMapper(private val userManager: UserManager = UserManager.getInstance(),
                         private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
                         private val oldMessageBoxConfig: DefaultMessageBoxConfig = DefaultMessageBoxConfig.get(),
                         private val userProfileRepository: RxUserProfileRepository = RxUserProfileRepository(),
                         private val resourceRetriever: ResourceRetriever = DefaultAppInstance.getInstance() as ResourceRetriever) {

    /**
     * Id that the seller and buyer comparisons in this class use for the current user.
     */
    private fun getCurrentUserId(): String {
        return if (oldMessageBoxConfig.shouldUseRealUserId()) userManager.loggedInUserId else userManager.loggedInUserId
    }

    /**
     * Only locally created conversations cause profile requests. Other conversations are wrapped
     * with Single.just, so an exception from createSdkConversation is thrown at call time and not
     * delivered through the Single.
     */
    fun convertConversation(conversation: Conversation): Single<SdkConversation> {
        return if (conversation.isLocallyCreated)
            loadConversationWithProfiles(conversation)
        else
            Single.just(createSdkConversation(conversation))
    }

    /**
     * The default profiles are built from the logged-in user and the conversation's counter-party
     * fields. A failed profile request is replaced by its default, so a profile load never makes
     * the zip fail.
     */
    fun loadConversationWithProfiles(conversation: Conversation): Single<SdkConversation> {
        val defaultUserProfile = UserProfile()
                .apply {
                    userId = getCurrentUserId()
                    displayName = userManager.loggedInDisplayName
                }

        val defaultCounterPartyProfile = UserProfile()
                .apply {
                    userId = conversation.counterPartyId
                    displayName = conversation.counterPartyName
                }

        // zip emits only after both sources emit, and it passes my profile first and the counter
        // party's second.
        return Single.zip(userProfileRepository.getLoggedInUserProfile().onErrorReturnItem(defaultUserProfile),
                loadCounterPartyProfile(conversation, defaultCounterPartyProfile),
                BiFunction<UserProfile, UserProfile, SdkConversation> {
                    myProfile, counterPartyProfile -> buildConversation(conversation, myProfile, counterPartyProfile)
                })
    }

    /**
     * onErrorReturnItem covers both branches, but only the repository request can actually fail.
     */
    private fun loadCounterPartyProfile(conversation: Conversation, defaultProfile: UserProfile): Single<UserProfile> {
        return if (shouldLoadCounterPartyProfile()) {
            userProfileRepository.getUserProfile(conversation.counterPartyId)
        } else {
            Single.just(defaultProfile)
        }.onErrorReturnItem(defaultProfile)
    }

    /**
     * When this config switch is off, no request is made and the counter party keeps the default
     * profile built from the conversation's fields.
     */
    private fun shouldLoadCounterPartyProfile(): Boolean {
        return oldMessageBoxConfig.supportsCounterPartyProfiles()
    }

    /**
     * If buyerId matches the current user's email or id, the current user is the buyer, so the
     * seller gets the counter party's name and image. Otherwise the seller gets my own. Example:
     * buyerId "u1" with currentUserId "u1" gives the seller the counter party's display name.
     */
    private fun buildConversation(conversation: Conversation, myProfile: UserProfile, counterPartyProfile: UserProfile): SdkConversation {
        val conversationSdk = createSdkConversation(conversation)

        val currentUserId = getCurrentUserId()
        val currentUserEmail = myProfile.userEmail

        val myDisplayName = resolveDisplayName(myProfile)
        // A missing image URL becomes an empty string so that copy always receives a non-null
        // value.
        val myProfileImage = myProfile.profileImageUrl ?: ""

        val counterPartyDisplayName = resolveDisplayName(counterPartyProfile)
        val counterPartyProfileImage = counterPartyProfile.profileImageUrl ?: ""

        // When the current user is the buyer, the seller is the counter party
        val seller = conversationSdk.ad.seller.copy(
                name = if (conversation.buyerId == currentUserEmail || conversation.buyerId == currentUserId) counterPartyDisplayName else myDisplayName,
                profileImageUrl = if (conversation.buyerId == currentUserEmail || conversation.buyerId == currentUserId) counterPartyProfileImage else myProfileImage
        )

        // The counter party keeps the id set in createSdkConversation; only its name and image are
        // replaced.
        val counterParty = conversationSdk.counterParty.copy(
                name = counterPartyDisplayName,
                profileImageUrl = counterPartyProfileImage
        )

        // copy keeps the identifier, messages, flag state and sort date of the base conversation.
        return conversationSdk.copy(
                ad = conversationSdk.ad.copy(seller = seller),
                counterParty = counterParty
        )
    }

    /**
     * A null or empty display name falls back to the AppUser string, formatted with the app name.
     */
    fun resolveDisplayName(profile: UserProfile): String {
        var displayName = profile.displayName ?: ""
        if (displayName.isNullOrEmpty()) {
            displayName = resourceRetriever.getString(R.string.AppUser, resourceRetriever.getString(R.string.app_name))
        }
        return displayName
    }

    /**
     * Builds the base SDK conversation without any profile data. The counter party's image is left
     * empty here and is filled only by buildConversation.
     */
    private fun createSdkConversation(conversation: Conversation): SdkConversation {
        return ConversationBuilder().run {
            setIdentifier(conversation.conversationId)
            setUnreadCount(conversation.numberOfUnreadMessages)
            setFlagState(getConversationState(conversation))

            setAd(ConversationAdBuilder().run {
                setIdentifier(conversation.adId)
                setTitle(conversation.adTitle ?: "")
                setImageUrl(conversation.adImageUrl ?: "")

                setSeller(ConversationUserBuilder().run {
                    val userId = getCurrentUserId()
                    // If the current user is the buyer, the seller is the counter party, and a
                    // null counter-party id becomes "". Otherwise the current user is the seller.
                    id = if (conversation.buyerId == userId) {
                        conversation.counterPartyId ?: ""
                    } else {
                        userId
                    }
                    build()
                })

                build()
            })

            setCounterParty(ConversationUserBuilder().run {
                id = conversation.counterPartyId ?: ""
                name = conversation.counterPartyName ?: ""
                profileImageUrl = ""
                build()
            })

            // A robot-type message with isRobot set becomes a system message with formatted text,
            // and a chat message without isRobot becomes a chat message. An image becomes a chat
            // message through its MBChatMessage form. Any other case, including a robot-type
            // message without the flag, is cast straight to SdkMessage.
            setMessages(conversation.conversationMessages.map {
                when {
                    it.getMessageType() == MBMessageInterface.MBMessageType.ROBOT_MESSAGE
                            && (it as MBChatMessage).isRobot -> toSystemMessage(it, conversation)
                    it.getMessageType() == MBMessageInterface.MBMessageType.CHAT_MESSAGE
                            && !(it as MBChatMessage).isRobot -> toConversationMessage(it)
                    it.getMessageType() == MBMessageInterface.MBMessageType.CHAT_IMAGE ->
                        toConversationMessage(it as MBChatImage)
                    else -> it as SdkMessage
                }
            })

            // An ascending sort followed by last() takes the newest message's date, so messages
            // dated 100 and 250 give 250. An empty message list makes last() throw
            // NoSuchElementException.
            setSortByDate(getMessages().sortedWith(DateComparator()).last().sortByDate)

            build()
        }
    }

    /**
     * The order of the checks sets priority. A locally created conversation always gets
     * FlaggedByMe with the reported-by-someone text, even if it is also marked as reported by the
     * counter party.
     */
    private fun getReportState(conversation: Conversation): MessageFlag {
        return when {
            conversation.isLocallyCreated -> FlaggedByMe(resourceRetriever.getString(R.string.conversation_reported_by_someone))
            conversation.isReportedByMe -> FlaggedByMe(resourceRetriever.getString(R.string.conversation_reported_by_me))
            conversation.isReportedByCounterParty -> FlaggedByCounterParty(resourceRetriever.getString(R.string.conversation_reported_by_counter_party))
            else -> NotFlagged
        }
    }

    /**
     * The closed-with-name string is formatted with counterPartyName as its argument.
     */
    private fun getClosedState(conversation: Conversation): FlagWithMessage {
        return if (conversation.isLocallyCreated) {
            FlaggedByMe(resourceRetriever.getString(R.string.conversation_closed_without_name))
        } else {
            FlaggedByCounterParty(resourceRetriever.getString(R.string.conversation_closed_with_name, conversation.counterPartyName))
        }
    }

    /**
     * A blocked conversation always goes to getReportState, even if the reported-state switch is
     * off. A blocked conversation that is neither locally created nor reported by either side
     * still ends up NotFlagged there. Report and block states take priority over the closed state.
     */
    private fun getConversationState(conversation: Conversation): MessageFlag {
        return if (conversation.isBlocked || (oldMessageBoxConfig.isReportedConversationStateEnabled() && conversation.isReported)) {
            getReportState(conversation)
        } else if (oldMessageBoxConfig.isClosedConversationStateEnabled() && conversation.isClosed) {
            getClosedState(conversation)
        } else NotFlagged
    }

    /**
     * CREATED and SENT both map to State.SENT. Any other unlisted status throws
     * NotImplementedError, which stops createSdkConversation for the whole conversation.
     */
    private fun toConversationMessage(message: MBChatMessage): ConversationMessage {
        return ConversationMessageBuilder().run {
            setIdentifier(message.id)
            setSender(if (message.isMyMessage) MessageSender.ME else MessageSender.COUNTER_PARTY)
            setSortByDate(message.sortByDate)
            setState(when(message.status) {
                MBChatMessage.MBMessageStatus.CREATED, MBChatMessage.MBMessageStatus.SENT -> State.SENT
                MBChatMessage.MBMessageStatus.FAILED -> State.FAILED
                MBChatMessage.MBMessageStatus.READ -> State.READ
                else -> throw NotImplementedError("Unknown message status: ${message.status}")
            })
            setText(message.message)
            build()
        }
    }

    private fun toSystemMessage(message: MBChatMessage, conversation: Conversation): SystemMessage {
        return SystemMessageBuilder().run {
            identifier = message.id
            sortByDate = message.sortByDate

            text = formatMessageText(message, conversation)

            build()
        }
    }

    /**
     * Emoji aliases in the text are turned into Unicode before any spans are added, so link spans
     * are placed on the converted text.
     */
    private fun formatMessageText(message: MBChatMessage, conversation: Conversation): SpannableString {
        val spannable: SpannableString

        val escapedMessage = EmojiParser.parseToUnicode(message.message)

        if (message.mbMessageNavigationLinks.size > 0) {
            // Messages with navigation links get clickable spans built against this conversation;
            // messages without links stay as a plain SpannableString.
            spannable = NavigationLinkSpannableBuilder(conversation, resourceRetriever).generateSpannableWithClickableLinks(escapedMessage, message.mbMessageNavigationLinks)
        } else {
            spannable = SpannableString(escapedMessage)
        }

        return spannable
    }

    /**
     * Orders items by ascending sortByDate. Each item is cast to SdkMessage, so this comparator
     * only works on lists of SDK messages.
     */
    class DateComparator<T> : Comparator<T> {
        override fun compare(s1: T, s2: T): Int {
            return (s1 as SdkMessage).sortByDate.compareTo((s2 as SdkMessage).sortByDate)
        }
    }
}
