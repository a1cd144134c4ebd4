package com.ebay.app.common.networking.api

import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.core.networking.rx.ApiErrorHandler
import retrofit2.HttpException
import java.io.IOException

/**
 * An HTTP error is read by [ResponseErrorMapper], a transport failure is a network failure, and
 * anything else a server error.
 */
class DefaultApiErrorHandler : ApiErrorHandler {
    override fun toApiError(error: Throwable): ApiErrorResult = when (error) {
        is HttpException -> error.response()?.let { ResponseErrorMapper().parseError(it) } ?: ApiErrorResult.serverError()
        is IOException -> ApiErrorResult.networkFailure()
        else -> ApiErrorResult.serverError()
    }
}
