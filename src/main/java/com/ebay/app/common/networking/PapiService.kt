/*
 * Declares the Retrofit calls of the JSON API. They cover replies and conversations, ratings and
 * follow or block actions on a poster, notifications and quick replies. They also cover categories
 * and locations, picture upload, feature orders and payment methods. Methods that return Call are
 * run by the caller through execute or enqueue. Single and Completable methods run when
 * subscribed, and a Completable discards any body. Path, query and header values come straight
 * from the parameters.
 */
package com.ebay.app.common.networking

import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.categories.models.CategorySuggestionList
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.raw.RawRevealPhoneNumber
import com.ebay.app.contactPoster.models.RawReplyToAdConversation
import com.ebay.app.contactPoster.models.raw.EchelonRequest
import com.ebay.app.contactPoster.models.raw.EchelonResponse
import com.ebay.app.featurePurchase.models.PaymentMethod
import com.ebay.app.featurePurchase.models.raw.RawApplyPurchasedFeaturesRequestBody
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderRequestBody
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderResponse
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroupList
import com.ebay.app.featurePurchase.models.raw.RawReconcilePaymentRequest
import com.ebay.app.gdpr.model.GdprConsentData
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.models.ConversationList
import com.ebay.app.messageBox.models.RawPapiConversation
import com.ebay.app.myAds.deletion.DeleteAdRequest
import com.ebay.app.notificationCenter.models.NotificationList
import com.ebay.app.quickReply.model.QuickReplyItem
import com.ebay.app.userAccount.models.UserRatings
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import com.ebay.app.common.networking.papiDataModels.PapiLocation
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The JSON API, relative to the PAPI base URL.
 */
interface PapiService {
    /**
     * Call of Void means only the status matters; there is no body to convert.
     */
    @POST("replies/conversation")
    fun replyToAdConversation(@Body replyToAdDto: RawReplyToAdConversation): Call<Void>

    @POST("echelon")
    fun sendEchelonRequest(@Body echelonRequest: EchelonRequest): Call<EchelonResponse>

    /**
     * Same request as getRawConversation; only the type the body is converted into differs. tail
     * is sent as a query value.
     */
    @GET("users/{userName}/conversations/{conversationId}")
    fun getConversation(@Path("userName") userName: String, @Path("conversationId") conversationId: String, @Query("tail") tail: Int): Call<Conversation>

    /**
     * Same request as getConversation, but the body is converted into the raw model.
     */
    @GET("users/{userName}/conversations/{conversationId}")
    fun getRawConversation(@Path("userName") userName: String, @Path("conversationId") conversationId: String, @Query("tail") tail: Int): Call<RawPapiConversation>

    /**
     * Finds conversations by ad id, sent as a query parameter, rather than by user path.
     */
    @GET("conversations")
    fun getConversations(@Query("adId") adId: String): Call<ConversationList>

    @GET("users/{userId}/conversations")
    fun getRawConversations(@Path("userId") userId: String): Single<List<RawPapiConversation>>

    @DELETE("users/{userId}/conversations/{conversationId}")
    fun deleteConversation(@Path("userId") userId: String, @Path("conversationId") conversationId: String): Completable

    /**
     * The map is serialized as the request body by the converter, one member per entry. The answer
     * is the updated conversation.
     */
    @POST("users/{userId}/conversations/{conversationId}")
    fun sendConversationMessage(@Path("userId") userId: String, @Path("conversationId") conversationId: String, @Body message: Map<String, String>): Single<RawPapiConversation>

    @GET("users/{userId}/ratings")
    fun getUserRatings(@Path("userId") userId: String): Single<UserRatings>

    /** Accepts every privacy consent for this user (or device) and answers what was stored. */
    @POST("gdpr/consents")
    fun getGdprConsents(): Single<GdprConsentData>

    /**
     * regionId is an Int, so it is sent as its decimal text alongside the user id.
     */
    @GET("notification-center")
    fun getNotificationCenter(@Query("regionId") regionId: Int, @Query("userId") userId: String): Single<NotificationList>

    @GET("categories/{categoryId}/quick-replies")
    fun getQuickReplies(@Path("categoryId") categoryId: String): Call<List<QuickReplyItem>>

    /**
     * Same path as unfollowUser; POST follows the poster and DELETE unfollows.
     */
    @POST("ads/{adId}/poster/follow")
    fun followUser(@Path("adId") adId: String): Completable

    @DELETE("ads/{adId}/poster/follow")
    fun unfollowUser(@Path("adId") adId: String): Completable

    /**
     * The poster is named only through the ad id; no user id is sent.
     */
    @POST("ads/{adId}/poster/block")
    fun blockUser(@Path("adId") adId: String): Completable

    @GET("ads/{adId}/phone")
    fun revealPhoneNumber(@Path("adId") adId: String): Single<RawRevealPhoneNumber>

    /**
     * The keyword is sent as the q query parameter.
     */
    @GET("suggestions/categories")
    fun getCategorySuggestions(@Query("q") keyword: String): Single<CategorySuggestionList>

    /** A category with its subtree, in the form the app stores it. */
    @GET("categories/{categoryId}")
    fun getCategory(@Path("categoryId") categoryId: String): Call<Category>

    /** The whole location tree; a 304 answers an [etag] that is still current. */
    @GET("locations")
    fun getLocation(@Header("If-None-Match") etag: String): Call<PapiLocation>

    /** The location nearest to the coordinates. */
    @GET("locations")
    fun getLocationByCoordinates(@Query("latitude") lat: Double, @Query("longitude") lon: Double, @Query("radius") radius: Int): Call<PapiLocation>

    /**
     * A RequestBody parameter is sent exactly as the caller built it, with its own content type,
     * and skips the converters.
     */
    @POST("pictures")
    fun uploadAdPicture(@Body body: RequestBody): Single<AdPicture>

    @GET("ads/categories")
    fun getAdCategories(): Single<List<DeleteAdRequest>>

    /**
     * The order and its reconcile step answer with the same response type.
     */
    @POST("orders")
    fun placeFeatureOrder(@Body featureOrderDto: RawFeatureOrderRequestBody): Call<RawFeatureOrderResponse>

    @POST("orders/reconcile")
    fun reconcilePayment(@Body reconcilePaymentDto: RawReconcilePaymentRequest): Call<RawFeatureOrderResponse>

    /**
     * Success is read from the status alone, since there is no body.
     */
    @POST("ads/{adId}/features")
    fun applyPurchasedFeatures(@Path("adId") adId: String, @Body request: RawApplyPurchasedFeaturesRequestBody): Call<Void>

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("features/ad")
    fun getPurchasableFeatures(@QueryMap params: Map<String, String>): Call<RawPurchasableFeatureGroupList>

    /**
     * Both ids are sent as query values, not path segments.
     */
    @GET("payment-methods")
    fun getPaymentMethods(@Query("locationId") locationId: String, @Query("categoryId") categoryId: String): Call<List<PaymentMethod>>
}
