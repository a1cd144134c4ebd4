package com.ebay.app.p2pPayments.api.paypal

import com.ebay.app.common.networking.api.ApiErrors
import com.ebay.app.p2pPayments.api.paypal.errors.P2pPayPalApiError
import com.ebay.app.p2pPayments.models.mappers.P2pErrorMapper
import com.ebay.app.p2pPayments.models.raw.RawP2pError
import com.google.gson.Gson
import retrofit2.Response

/**
 * Reads a failed payments response: its status as the error code, its JSON body as the P2P error.
 */
object P2pPayPalApiErrorTranslator {

    @JvmStatic
    fun toApiError(response: Response<*>): P2pPayPalApiError {
        val rawError = try {
            response.errorBody()?.charStream()?.let { Gson().fromJson(it, RawP2pError::class.java) }
        } catch (e: Exception) {
            null
        }
        return P2pPayPalApiError(ApiErrors.toErrorCode(response.code()), P2pErrorMapper().mapRawError(rawError))
    }
}
