/*
 * Executes an OkHttp call synchronously through the Firebase Performance wrapper, which records
 * the request, and returns its body, throwing when the response has none.
 */
package com.belrevex.messageBox.network.ebayPictureService

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.reactivex.functions.Function
import okhttp3.Call
import okhttp3.ResponseBody

internal object ResponseBodyExtractor : Function<Call, ResponseBody> {
    override fun apply(call: Call): ResponseBody {
        return FirebasePerfOkHttpClient
                .execute(call)
                .body ?: throw IllegalStateException("Response body is null")
    }
}
