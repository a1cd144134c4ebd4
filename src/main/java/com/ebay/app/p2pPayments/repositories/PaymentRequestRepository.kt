/*
 * Loads the payment requests between the two parties of a conversation through a lazily created
 * singleton backed by ApiProxy and UserManager.
 */
package com.ebay.app.p2pPayments.repositories

import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.p2pPayments.models.P2pPayment
import com.ebay.app.userAccount.UserManager
import io.reactivex.Single

/**
 * The payment requests the seller of a conversation's ad sent its buyer, oldest first.
 */
class PaymentRequestRepository private constructor(private val apiProxy: ApiService,
                                                   private val userManager: UserManager) {

    fun getPaymentRequests(conversation: Conversation): Single<List<P2pPayment>> {
        // The seller is the other party when the logged-in user is the buyer, and the logged-in
        // user otherwise. For example, buyer B viewing a chat with seller S queries payerId B and
        // payeeId S.
        val sellerId = if (conversation.buyerId == userManager.loggedInUserId) conversation.counterPartyId
        else userManager.loggedInUserId
        val params = mapOf("origin" to "PAYMENT", "payerId" to conversation.buyerId, "payeeId" to sellerId)
        return apiProxy.getP2pPaymentRequests(params).map { it.requests }
    }

    companion object {
        private val INSTANCE by lazy { PaymentRequestRepository(ApiProxy.getInstance(), UserManager.getInstance()) }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
