/*
 * Maps an SDK conversation back into the app's Conversation model. The locally created marker
 * comes from the conversation identifier and its pending state. The buyer is worked out by
 * comparing the ad's seller with the logged-in user.
 */
package com.ebay.app.messageBoxSdk.status

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.userAccount.UserManager
import com.belrevex.messageBox.extensions.isPending
import com.belrevex.messageBox.models.MessageFlag.FlaggedByCounterParty
import com.belrevex.messageBox.models.MessageFlag.FlaggedByMe
import com.belrevex.messageBox.models.Conversation as SdkConversation

class SdkConversationConverter(private val userManager: UserManager = UserManager.getInstance(),
                               private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance()) {

    fun toConversation(sdkConversation: SdkConversation) : Conversation {
        return Conversation().apply {
            conversationId = sdkConversation.identifier
            // Blank, temporary or pending conversations are treated as locally created
            if (sdkConversation.identifier.isNullOrBlank()
                    || sdkConversation.identifier.contains("temporaryConversation")
                    || sdkConversation.isPending()) {
                setAsLocallyCreated()
            }
            adTitle = sdkConversation.ad.title
            adImageUrl = sdkConversation.ad.imageUrl
            adId = sdkConversation.ad.identifier
            // If the logged-in user is the seller, the counter party is the buyer. Otherwise the
            // logged-in user is the buyer. Example: seller id "s1" with logged-in "s1" gives
            // buyerId equal to the counter party's id.
            buyerId = if (sdkConversation.ad.seller.id == userManager.loggedInUserId) {
                sdkConversation.counterParty.id
            } else {
                userManager.loggedInUserId
            }
            counterPartyId = sdkConversation.counterParty.id
            counterPartyName = sdkConversation.counterParty.name

            // The report flags come only from the type of flagState; the message text the flag
            // carries is not copied.
            isReportedByMe = sdkConversation.flagState is FlaggedByMe
            isReportedByCounterParty = sdkConversation.flagState is FlaggedByCounterParty
        }
    }
}
