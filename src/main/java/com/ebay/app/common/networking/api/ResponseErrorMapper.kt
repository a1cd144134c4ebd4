/*
 * Turns a failed Retrofit response into an ApiErrorResult holding a mapped error code, the raw
 * HTTP status and a message. With OAuth and the remote OpenID flag both on, the body is only
 * checked for an invalid-credentials phrase and a localized string is chosen. Otherwise the body
 * is parsed as a PAPI or CAPI error, depending on the configured API type. Each dependency
 * defaults to its app-wide instance and can be replaced through the constructor.
 */
package com.ebay.app.common.networking.api

import com.ebay.app.R
import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.config.ApiConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.networking.api.result.ErrorParser
import com.ebay.app.common.networking.api.result.ErrorStreamParser
import com.ebay.app.common.networking.api.result.RawCapiError
import com.ebay.app.common.networking.api.result.RawPapiError
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.core.networking.api.Endpoint
import java.util.Locale

import retrofit2.Response

class ResponseErrorMapper(
    private val appSettings: AppSettings = AppSettings.getInstance(),
    private val appInstance: DefaultAppInstance = DefaultAppInstance.getInstance(),
    private val firebaseConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig(),
    private val apiConfig: ApiConfig = DefaultAppConfig.getInstance().apiConfig
) : ErrorParser {

    override fun <T> parseError(response: Response<T>): ApiErrorResult {
        val message = if (isOAuthOpenIdEnabled()) {
            val errorResponse = ErrorStreamParser.parse(response.errorBody()?.byteStream()).message
            // The match ignores case by lowercasing with the default locale, so "Invalid User
            // Credentials for account" matches; a null or empty message gets the generic login
            // failure text.
            if (!errorResponse.isNullOrEmpty() && errorResponse.lowercase(Locale.getDefault())
                    .contains(INVALID_USER_CREDENTIALS_ERROR)
            ) {
                // If the OAuth-specific string resolves to null, the generic login failure text is
                // used.
                appInstance.getString(R.string.EcgOauthLoginError)
                    ?: appInstance.getString(R.string.loginFailureDialogMessage)
            } else {
                appInstance.getString(R.string.loginFailureDialogMessage)
            }
        } else {
            // Only PAPI selects the PAPI parser; every other API type reads the body as a CAPI
            // error.
            if (apiConfig.apiType == ApiConfig.ApiType.PAPI) {
                RawPapiError.createFromResponse(response.errorBody()?.byteStream()).message
            } else {
                RawCapiError.createFromResponse(response.errorBody()?.byteStream()).message
            }
        }

        // The status code goes in twice: once mapped through ApiErrors.toErrorCode and once
        // unchanged.
        return ApiErrorResult(
            ApiErrors.toErrorCode(response.code()),
            response.code(),
            message
        )
    }

    /**
     * Both must hold: the current endpoint uses OAuth, and the remote config flag
     * bUseOpenIdConnect is true.
     */
    private fun isOAuthOpenIdEnabled(): Boolean {
        return appSettings.endpoint.httpAuthMethod == Endpoint.HttpAuthMethod.OAUTH &&
                firebaseConfig.getBoolean("bUseOpenIdConnect")
    }

    companion object {
        private const val INVALID_USER_CREDENTIALS_ERROR = "invalid user credentials"
    }
}
