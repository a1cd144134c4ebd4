package com.ebay.core.networking.rx

import com.ebay.app.common.networking.api.result.ApiErrorResult

/**
 * Turns a failure of an API call into the [ApiErrorResult] shown to the user.
 */
interface ApiErrorHandler {
    fun toApiError(error: Throwable): ApiErrorResult
}
