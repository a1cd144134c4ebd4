package com.ebay.app.common.networking.api.result

import retrofit2.Response

/**
 * Turns an unsuccessful response into an [ApiErrorResult].
 */
interface ErrorParser {
    fun <T> parseError(response: Response<T>): ApiErrorResult
}
