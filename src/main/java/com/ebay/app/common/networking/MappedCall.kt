/*
 * Wraps a Retrofit Call so callers receive a Response of the app model while the inner call does
 * the network work. execute and enqueue both pass the raw answer through map. Cancellation,
 * cloning, the request, the timeout and the state queries are all forwarded to the inner call.
 */
package com.ebay.app.common.networking

import com.ebay.app.common.network.RawMapper
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A call whose raw answer (R) is handed on as the app's model (T), mapped by [mapper]. An
 * unsuccessful answer keeps its status, headers and error body.
 */
class MappedCall<T, R>(private val call: Call<R>, private val mapper: RawMapper<T, R>) : Call<T> {

    /**
     * An exception thrown by the mapper propagates to the caller of execute rather than being
     * turned into a failure response.
     */
    override fun execute(): Response<T> = map(call.execute())

    override fun enqueue(callback: Callback<T>) {
        call.enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, response: Response<R>) {
                // An exception thrown by the mapper becomes onFailure. The return stops onResponse
                // from also being called for the same answer.
                val mapped = try {
                    map(response)
                } catch (e: Exception) {
                    // Callbacks receive this wrapper rather than the inner call, so they see a
                    // Call of the mapped type.
                    callback.onFailure(this@MappedCall, e)
                    return
                }
                callback.onResponse(this@MappedCall, mapped)
            }

            override fun onFailure(call: Call<R>, t: Throwable) {
                callback.onFailure(this@MappedCall, t)
            }
        })
    }

    private fun map(response: Response<R>): Response<T> =
        if (response.isSuccessful) {
            // A null body, as with a 204, stays null and the mapper is not called.
            Response.success(response.body()?.let { mapper.mapFromRaw(it) }, response.raw())
        } else {
            // The status, headers and raw error body are carried over unmapped, so error parsing
            // works the same as on an unwrapped call.
            Response.error(response.errorBody()!!, response.raw())
        }

    override fun isExecuted(): Boolean = call.isExecuted

    override fun cancel() = call.cancel()

    override fun isCanceled(): Boolean = call.isCanceled

    /**
     * Cloning the inner call gives a fresh, unexecuted copy that shares the same mapper.
     */
    override fun clone(): Call<T> = MappedCall(call.clone(), mapper)

    override fun request(): Request = call.request()

    override fun timeout(): Timeout = call.timeout()
}
