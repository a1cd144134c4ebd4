package com.ebay.app.p2pPayments.api.paypal.errors

import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.p2pPayments.models.P2pError

/**
 * A failed payments call: the app's error code for its HTTP status and, when the server sent one,
 * its P2P error.
 */
class P2pPayPalApiError(val apiErrorCode: ApiErrorCode, val p2pError: P2pError?) {

    /** The kind of failure the error screen tells of. */
    val errorType: ApiErrorCode
        get() = apiErrorCode

    companion object {
        @JvmStatic
        fun getNetworkFailureError() = P2pPayPalApiError(ApiErrorCode.NETWORK_FAILURE_ERROR, null)
    }
}
