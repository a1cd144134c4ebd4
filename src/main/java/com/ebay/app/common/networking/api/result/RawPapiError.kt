package com.ebay.app.common.networking.api.result

import com.google.gson.Gson
import java.io.InputStream
import java.io.InputStreamReader

/**
 * The JSON error body of the PAPI service: `{"code": ..., "message": "..."}`.
 */
class RawPapiError(val code: String? = null, val message: String? = null) {
    companion object {
        /**
         * A missing or unreadable body gives an error with no message.
         */
        @JvmStatic
        fun createFromResponse(stream: InputStream?): RawPapiError {
            stream ?: return RawPapiError()
            return try {
                InputStreamReader(stream, Charsets.UTF_8).use {
                    Gson().fromJson(it, RawPapiError::class.java) ?: RawPapiError()
                }
            } catch (e: Exception) {
                RawPapiError()
            }
        }
    }
}
