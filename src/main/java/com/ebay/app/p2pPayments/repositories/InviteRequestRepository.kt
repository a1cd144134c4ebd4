/*
 * Caches P2P payment invite requests (funding options) per conversation and lets callers read,
 * send, cancel and evict them. A ReactiveWrapper fetches funding sources from the API, and a
 * CachedStore over a MultiValueCache uses it as its fetcher. Sending evicts the key, calls the API
 * and writes the result. Cancelling first writes a cancelled copy and puts the original back if
 * the follow-up call fails. Both paths clear the cached MessageBox conversation, and the extension
 * functions below turn a RetrofitException into a P2pPayPalApiError or an analytics message.
 */
package com.ebay.app.p2pPayments.repositories

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBoxSdk.reactiveWrappers.ReactiveWrapper
import com.ebay.app.p2pPayments.api.paypal.P2pPayPalApiErrorTranslator
import com.ebay.app.p2pPayments.api.paypal.errors.P2pPayPalApiError
import com.ebay.app.p2pPayments.models.P2pFundingOptions
import com.ebay.app.p2pPayments.models.P2pState
import com.ebay.app.userAccount.UserManager
import com.ebay.core.networking.RetrofitException
import com.belrevex.messageBox.MessageBox
import com.nytimes.android.external.store3.base.impl.StoreBuilder
import io.reactivex.Single

class InviteRequestRepository private constructor(private val apiProxy: ApiService,
                                                    private val userManager: UserManager) {
    /**
     * As a data class it compares by value, so two keys built from the same three ids address the
     * same cache entry.
     */
    private data class InviteRequestKey(val conversationId: String, val adId: String, val replierId: String)

    companion object {
        @JvmStatic
        val instance: InviteRequestRepository by lazy {
            InviteRequestRepository(ApiProxy.getInstance(), UserManager.getInstance())
        }
    }

    /**
     * The single result is wrapped in a list, and any error becomes an empty list, so a failed
     * fetch is cached as having no invite request rather than surfacing an error.
     */
    private val inviteRequestCache = ReactiveWrapper<InviteRequestKey, List<P2pFundingOptions>> { key ->
        apiProxy.getP2pFundingSourcesAlt(key.replierId, key.adId)
            .map { listOf(it) }
            .onErrorReturn { listOf() }
            .toObservable()
    }

    /**
     * firstOrError takes the wrapper's first emission and fails only if it completes without one.
     */
    private val store = CachedStore(MultiValueCache()) {
        StoreBuilder
            .key<InviteRequestKey, List<P2pFundingOptions>>()
            .fetcher { key -> inviteRequestCache.get(key).firstOrError() }
    }

    fun clear() = store.clear()

    fun clearInviteRequest(conversation: Conversation) = store.evict(buildKey(conversation))

    fun cancelInviteRequest(conversation: Conversation) {
        val adId: String = conversation.adId
        val replierId = getReplierId(conversation)
        val conversationId = conversation.conversationId
        val cacheKey = InviteRequestKey(conversationId, adId, replierId)
        // Nothing happens when no entry is cached or the cached list is empty, because filter then
        // completes the chain without an element.
        store.read(cacheKey)
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .flatMapSingleElement {  inviteRequest ->
                // Mark the request cancelled right away and restore it if the API call fails
                val cancelledInviteRequest = P2pFundingOptions
                    .Builder(inviteRequest)
                    .setState(P2pState.CANCELLED.getName()).build()
                store.write(cacheKey, listOf(cancelledInviteRequest))
                // Cleared here so the conversation reflects the cancelled state, and cleared again
                // in doFinally once the call ends.
                MessageBox.instance.clearCachedConversation()
                apiProxy.getStringByName(adId)
                    .doOnError { store.write(cacheKey, listOf(inviteRequest)) }
            }
            .doFinally {
                MessageBox.instance.clearCachedConversation()
            }
            .subscribe()
    }

    fun sendInviteRequest(conversation: Conversation): Single<P2pFundingOptions> {
        val conversationId = conversation.conversationId
        val adId = conversation.adId
        val replierId = getReplierId(conversation)
        val key = InviteRequestKey(conversationId, adId, replierId)

        // Dropping the entry before the request means a failed send leaves nothing cached for the
        // key, so a later get fetches again.
        store.evict(key)

        return apiProxy.getP2pFundingSources(conversation.counterPartyId, conversation.adId)
            .doOnSuccess {
                store.write(key, listOf(it))
                logOfferSuccess()
            }
            .doOnError { logOfferFailure(RetrofitException.from(it).toErrorMessage()) }
            .doFinally { MessageBox.instance.clearCachedConversation() }
    }

    fun getInviteRequests(conversation: Conversation): Single<List<P2pFundingOptions>> {

        return store.get(buildKey(conversation))
    }

    fun getInviteRequest(conversation: Conversation): P2pFundingOptions? {
        val key = buildKey(conversation)
        // Blocks the calling thread until the read finishes, and returns null when no entry or an
        // empty list is cached.
        return store.read(key).blockingGet()?.firstOrNull()
    }

    private fun buildKey(conversation: Conversation) =
            InviteRequestKey(
                    conversationId = conversation.conversationId,
                    adId = conversation.adId,
                    replierId = getReplierId(conversation)
            )

    /**
     * If the buyer is not the counterparty, the logged-in user is the buyer and is the replier;
     * otherwise the counterparty is. For example, buyerId "b" and counterPartyId "s" give the
     * logged-in user's id.
     */
    private fun getReplierId(conversation: Conversation): String {
        return if (conversation.buyerId != conversation.counterPartyId) {
            userManager.loggedInUserId
        } else {
            conversation.counterPartyId
        }
    }

    private fun logOfferSuccess() {
        AnalyticsTracker().setCategory("AdConversation").sendEvent("P2PPaymentOfferSuccess")
    }

    private fun logOfferFailure(error: String) {
        AnalyticsTracker()
            .setCategory("AdConversation")
            .setLabel("err=$error")
            .sendEvent("P2PPaymentOfferFail")
    }
}

/**
 * Gives the P2P error's message, or an empty string if that message is null. When there is no P2P
 * error, it gives the numeric API error code as text.
 */
private fun RetrofitException.toErrorMessage(): String {
    val apiError = toP2pApiError()
    return if (apiError.p2pError != null) {
        apiError.p2pError.message ?: ""
    } else {
        apiError.apiErrorCode.toString()
    }
}

/**
 * Only HTTP errors that carry a response are translated; every other failure maps to the
 * network-failure error.
 */
fun RetrofitException.toP2pApiError(): P2pPayPalApiError = when {
    isHttpError && response != null -> P2pPayPalApiErrorTranslator.toApiError(response)
    else -> P2pPayPalApiError.getNetworkFailureError()
}
