/*
 * Feeds message box library events into the app's analytics, each one enriched with the
 * conversation's ad and the counterparty's profile. Both event and screenView fetch the ad by the
 * conversation's ad identifier, flatMap into a counterparty profile lookup that falls back to an
 * empty UserProfile on error, and receive an (Ad, UserProfile) pair in doOnEvent. There they first
 * run the chat funnel tracking through ChatAnalytics, then send a generic tracker hit carrying
 * custom dimension 144 set to the conversation identifier and a counterPartyId custom param. Each
 * chain is subscribed at once and the returned subscription is not kept.
 */
package com.ebay.app.messageBoxSdk.wiring

import com.ebay.app.common.cache.UserProfileRepository
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.messageBox.analytics.ChatAnalytics
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxAdDetailsRetriever
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxUserProfileRepository
import com.ebay.app.userAccount.models.UserProfile
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationMessage
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.Pair

/**
 * Receives callbacks from the library as its EventReceiver; the ChatAnalytics and app config
 * defaults can be replaced through the constructor.
 */
class MessageBoxAnalyticsTracker(
        private val chatAnalyticsCreator: ChatAnalytics = ChatAnalytics(),
        private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance()
) : EventReceiver {

    override fun event(action: String, label: String, conversation: Conversation) {
        RxAdDetailsRetriever().getAdDetails(conversation.ad.identifier)
                .flatMap(SendAdProfileLoader(conversation))
                .doOnEvent { (ad, profile), _ ->
                    trackMessageSent(action, ad, conversation)
                    com.ebay.app.common.analytics.AnalyticsTracker().setAd(ad).setLabel(label).setCustomDimension(144, conversation.identifier).addCustomParams("counterPartyId=${profile.userId};").sendEvent(action)
                }
                .subscribe()
    }

    override fun screenView(screenName: String, conversation: Conversation) {
        // A conversation equal to Conversation.empty() has no ad to look up, so it gets a plain
        // screen view with no ad, no dimension and no counterparty param.
        if (conversation == Conversation.empty()) {
            com.ebay.app.common.analytics.AnalyticsTracker().sendScreenView(screenName)
        } else {
            RxAdDetailsRetriever().getAdDetails(conversation.ad.identifier)
                    .flatMap(ScreenAdProfileLoader(conversation))
                    .doOnEvent { (ad, profile), _ ->
                        trackAdConversation(screenName, ad, conversation)
                        com.ebay.app.common.analytics.AnalyticsTracker().setAd(ad).setCustomDimension(144, conversation.identifier).addCustomParams("counterPartyId=${profile.userId};").sendScreenView(screenName)
                    }
                    .subscribe()
        }
    }

    /**
     * Only the "AdConversation" screen counts for the chat funnel: a conversation with no
     * ConversationMessage is a chat begin, and any other is a continue. For example, messages
     * holding only non-ConversationMessage items filter to an empty list and count as a begin.
     */
    private fun trackAdConversation(screenName: String?, ad: Ad, eventConversation: Conversation) {
        if (screenName.equals("AdConversation")) {
            val conversationMessages = eventConversation.messages.mapNotNull { it as? ConversationMessage }
            if (conversationMessages.isEmpty()) {
                val abTestCenter = appConfig.abTestCenter
                if (abTestCenter.isTestChatAnalyticsV2Treatment()) {
                    // Under the chat analytics v2 treatment the ad owner's ratings are fetched
                    // first and trackChatBegin runs in the callback with them; the other arm
                    // passes null ratings.
                    UserProfileRepository.getInstance().getUserRatings(ad.userId) {
                        chatAnalyticsCreator.trackChatBegin(ad, it)
                    }
                } else {
                    chatAnalyticsCreator.trackChatBegin(ad, null)
                }
            } else {
                chatAnalyticsCreator.trackChatContinue(ad, eventConversation.identifier)
            }
        }
    }

    private fun trackMessageSent(eventValue: String?, ad: Ad, eventConversation: Conversation) {
        if (eventValue.equals("MessageSendSuccess")) {
            val conversationMessages = eventConversation.messages.mapNotNull { it as? ConversationMessage }
            // Exactly one ConversationMessage marks a chat success, so a conversation with 2
            // messages sends nothing; only the "MessageSendSuccess" action reaches this check.
            if (conversationMessages.size == 1) {
                chatAnalyticsCreator.trackChatSuccess(ad, eventConversation.identifier)
            }
        }
    }

    /**
     * Turns the loaded ad into an (ad, counterparty profile) pair; a failed profile lookup becomes
     * an empty UserProfile so the pair still arrives, and that empty profile's userId then fills
     * the counterPartyId param.
     */
    private class ScreenAdProfileLoader(private val conversation: Conversation) : Function<Ad, Single<Pair<Ad, UserProfile>>> {

        override fun apply(ad: Ad): Single<Pair<Ad, UserProfile>> = loadProfile(ad)

        private fun loadProfile(ad: Ad): Single<Pair<Ad, UserProfile>> = RxUserProfileRepository().getUserProfile(conversation.counterParty.id)
                .onErrorReturn(EmptyProfileOnScreenError)
                .map(ScreenAdProfilePairer(ad))

        private object EmptyProfileOnScreenError : Function<Throwable, UserProfile> {
            override fun apply(it: Throwable) = UserProfile()
        }

        private class ScreenAdProfilePairer(private val ad: Ad) : Function<UserProfile, Pair<Ad, UserProfile>> {
            override fun apply(userProfile: UserProfile): Pair<Ad, UserProfile> = Pair(ad, userProfile)
        }
    }

    private class SendAdProfileLoader(private val conversation: Conversation) : Function<Ad, Single<Pair<Ad, UserProfile>>> {

        override fun apply(ad: Ad): Single<Pair<Ad, UserProfile>> = loadProfile(ad)

        private fun loadProfile(ad: Ad): Single<Pair<Ad, UserProfile>> = RxUserProfileRepository().getUserProfile(conversation.counterParty.id)
                .onErrorReturn(EmptyProfileOnError)
                .map(AdProfilePairer(ad))

        private object EmptyProfileOnError : Function<Throwable, UserProfile> {
            override fun apply(it: Throwable) = UserProfile()
        }

        private class AdProfilePairer(private val ad: Ad) : Function<UserProfile, Pair<Ad, UserProfile>> {
            override fun apply(userProfile: UserProfile) = Pair(ad, userProfile)
        }

    }
}
