/*
 * Declares the Retrofit calls for payments between users. They create a payment, either alone or
 * for a given ad, and read payments, payment requests and funding options. They also cover the
 * invite endpoints. Each call returns a Single, so its request runs on subscription, and path and
 * query values come straight from the parameters.
 */
package com.ebay.app.common.networking

import com.ebay.app.p2pPayments.models.P2pFundingOptions
import com.ebay.app.p2pPayments.models.P2pFundingOptionsList
import com.ebay.app.p2pPayments.models.P2pPayment
import com.ebay.app.p2pPayments.models.P2pPaymentRequestList
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentBody
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Payments between users (JSON), relative to the PAPI base URL.
 */
interface P2pPaymentsService {
    /**
     * The payment here is not tied to an ad in the path. The ad-scoped call below takes the ad id
     * in the URL instead.
     */
    @POST("payments")
    fun createP2pPayment(@Body payment: RawP2pPaymentRequest): Single<P2pPayment>

    @POST("ads/{adId}/payments")
    fun createP2pPaymentForAd(@Path("adId") adId: String, @Body paymentBody: RawP2pPaymentBody): Single<P2pPayment>

    /**
     * Each map entry becomes one query parameter, so the filters sent are exactly the caller's
     * keys. An empty map sends none.
     */
    @GET("payments/requests")
    fun getP2pPaymentRequests(@QueryMap params: Map<String, String>): Single<P2pPaymentRequestList>

    @GET("payments/{paymentId}")
    fun getP2pPayment(@Path("paymentId") paymentId: String): Single<P2pPayment>

    /**
     * The payment id fills the path and the user id is sent as a query value. Both are required
     * strings.
     */
    @GET("payments/{paymentId}/funding-options")
    fun getP2pFundingOptions(@Path("paymentId") paymentId: String, @Query("userId") userId: String): Single<P2pFundingOptionsList>

    /** The signed-in buyer invites the ad's seller (userId) to request a payment through PayPal. */
    @POST("payments/invites")
    fun getP2pFundingSources(@Query("userId") userId: String, @Query("adId") adId: String): Single<P2pFundingOptions>

    /**
     * Takes the same query parameters as the POST above, but sends a GET to the received-invites
     * path.
     */
    @GET("payments/invites/received")
    fun getP2pFundingSourcesAlt(@Query("userId") userId: String, @Query("adId") adId: String): Single<P2pFundingOptions>

    @GET("payments/link/{sourceId}")
    fun getStringById(@Path("sourceId") sourceId: String): Single<String>

    @DELETE("payments/invites/{adId}")
    fun getStringByName(@Path("adId") adId: String): Single<String>
}
