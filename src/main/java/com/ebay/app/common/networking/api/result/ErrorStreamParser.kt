package com.ebay.app.common.networking.api.result

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads the message of an OAuth error body: `{"error": "...", "error_description": "..."}`.
 */
object ErrorStreamParser {

    class OauthError(
        @SerializedName("error") val error: String? = null,
        @SerializedName("error_description") val description: String? = null
    ) {
        /** The description when there is one, else the error code. */
        val message: String?
            get() = description ?: error
    }

    @JvmStatic
    fun parse(stream: InputStream?): OauthError {
        stream ?: return OauthError()
        return try {
            InputStreamReader(stream, Charsets.UTF_8).use {
                Gson().fromJson(it, OauthError::class.java) ?: OauthError()
            }
        } catch (e: Exception) {
            OauthError()
        }
    }
}
