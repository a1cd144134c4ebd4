/*
 * Declares the classic API's endpoints for Retrofit. Each method names a path relative to the base
 * URL, and its annotated parameters fill path segments, query strings, headers, form fields or the
 * body. Methods return a Call when the caller runs the request itself, and a Single or Completable
 * when RxJava delivers the result. Ad endpoints send and receive TkAd and TkAdList, which ApiProxy
 * maps to and from the app's models; most other endpoints use the app's models directly.
 */
package com.ebay.app.common.networking

import com.ebay.app.common.categories.models.RawMetaData
import com.ebay.app.common.location.models.raw.RawCapiLocationSuggestionList
import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.extendedInfo.raw.RawCapiExtendedInfo
import com.ebay.app.common.models.ad.raw.TkAd
import com.ebay.app.common.models.ad.raw.TkAdList
import com.ebay.app.common.models.ad.raw.TkAdPicture
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.notifications.raw.RawNotificationResponse
import com.ebay.app.contactPoster.models.RawReplyToAdEmail
import com.ebay.app.contactPoster.models.ReplyTemplate
import com.ebay.app.flagAds.models.raw.RawFlagAdBody
import com.ebay.app.myAds.deletion.DeleteAdRequest
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchSuggestions
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.search.savedSearch.models.SavedSearchList
import com.ebay.app.userAccount.login.model.LoginRequestBody
import com.ebay.app.userAccount.login.model.LoginResponse
import com.ebay.app.userAccount.models.ReplyToAdResponse
import com.ebay.app.userAccount.models.UserAccountActivation
import com.ebay.app.userAccount.models.UserProfile
import com.ebay.app.userAccount.models.UserRegistration
import com.ebay.app.userAccount.models.raw.RawCreateUserProfileBody
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The classic classifieds API (XML), relative to the CAPI base URL (e.g. ".../api/v1/"). A user
 * named in a path is the logged-in user's name; the interceptors add the user's token.
 */
interface CapiService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so includeDeduped is sent only
     * when it is given.
     */
    @GET("suggestions")
    fun getSearchSuggestions(@Query("size") limit: Int, @Query("includeDeduped") inclueDeduped: Boolean?, @Query("cmd") cmd: String, @Query("q") keyword: String): Call<SearchSuggestions>

    /**
     * Offset and size page through the saved searches. getUserSavedSearches makes the same request
     * for the user named in the path.
     */
    @GET("alerts")
    fun getSavedSearches(@Query("offset") offset: Int, @Query("size") limit: Int): Call<SavedSearchList>

    @GET("users/{userId}/alerts")
    fun getUserSavedSearches(@Path("userId") userId: String, @Query("offset") offset: Int, @Query("size") limit: Int): Call<SavedSearchList>

    @POST("alerts")
    fun createSavedSearch(@Body savedSearch: SavedSearch): Call<SavedSearch>

    @DELETE("alerts/{savedSearchId}")
    fun deleteSavedSearch(@Path("savedSearchId") savedSearchId: String): Call<Void>

    /**
     * postAd and postAdWithToken hit the same endpoint; the second adds the user's token in the
     * X-ECG-Authorization-User header.
     */
    @POST("ads")
    fun postAd(@Body ad: TkAd): Call<TkAd>

    @POST("ads")
    fun postAdWithToken(@Body ad: TkAd, @Header("X-ECG-Authorization-User") ecgToken: String): Call<TkAd>

    /**
     * sendCopy and version are nullable, and a null value leaves that parameter out of the URL.
     */
    @POST("replies/reply-to-ad")
    fun replyToAdEmail(@Body replyToAdDto: RawReplyToAdEmail, @Query("sendCopy") flag: Boolean?, @Query("version") version: String?): Call<ReplyToAdResponse>

    /**
     * Returns the raw metadata, which ApiProxy maps to CategoryPostMetadata.
     */
    @GET("categories/{categoryId}/metadata/post")
    fun getCategoryPostMetadata(@Path("categoryId") categoryId: String): Call<RawMetaData>

    /**
     * getAdList, getAdListPaged and getAdsByUser share this path and differ only in the query: a
     * page number, an offset and size, or no query at all.
     */
    @GET("users/{userId}/ads")
    fun getAdList(@Path("userId") userId: String, @Query("page") page: Int): Call<TkAdList>

    @GET("users/{userId}/ads")
    fun getAdListPaged(@Path("userId") userId: String, @Query("offset") offset: Int, @Query("size") limit: Int): Call<TkAdList>

    @GET("users/{userName}/ads")
    fun getAdsByUser(@Path("userName") userName: String): Call<TkAdList>

    /**
     * The body is the app's AdList, but the reply is the raw TkAdList.
     */
    @POST("ads/by-ids")
    fun postAdList(@Header("X-ECG-Authorization-User") oAuthUserToken: String, @Body adList: AdList): Call<TkAdList>

    @GET("ads")
    fun getAdListByQuery(@Query("q") query: String): Call<TkAdList>

    @GET("ads")
    fun searchAds(@QueryMap params: Map<String, String>): Call<TkAdList>

    @GET("ads")
    fun getAdListFromMap(@QueryMap params: Map<String, String>): Call<TkAdList>

    @GET("ads")
    fun getAdListByMap(@QueryMap params: Map<String, String>, @Query("page") page: Int, @Query("offset") offset: Int): Call<TkAdList>

    /**
     * The status argument fills includeTopAds.
     */
    @GET("ads")
    fun getAdListFiltered(@QueryMap params: Map<String, String>, @Query("includeTopAds") status: Boolean, @Query("page") page: Int, @Query("offset") offset: Int): Call<TkAdList>

    @GET("ads")
    fun getAdListMapPaged(@QueryMap params: Map<String, String>, @Query("page") offset: Int, @Query("size") limit: Int): Call<TkAdList>

    @GET("ads/{adId}")
    fun getAd(@Path("adId") adId: String): Call<TkAd>

    @GET("ads/{adId}")
    fun putAd(@Path("adId") adId: String, @Header("X-ECG-Authorization-User") ecgTokenId: String?): Single<TkAd>

    /**
     * PUT replaces the ad stored under the id with the whole TkAd body.
     */
    @PUT("ads/{adId}")
    fun updateAd(@Path("adId") adId: String, @Body ad: TkAd): Call<TkAd>

    @DELETE("ads/{adId}")
    fun deleteAd(@Path("adId") adId: String): Call<Void>

    @GET("ads/{adId}/extended-info")
    fun getExtendedAdInfo(@Path("adId") adId: String): Call<RawCapiExtendedInfo>

    /**
     * A flag is posted under the ad it concerns, with the reason in the body.
     */
    @POST("ads/{adId}/flags")
    fun flagAd(@Path("adId") adId: String, @Body flagAdDto: RawFlagAdBody): Call<Void>

    @POST("users/{userName}/ads")
    fun updateAdForUser(@Path("userName") userName: String, @Query("userId") userId: String, @Body ad: TkAd): Call<TkAd>

    @PUT("users/{userName}/ads/{adId}")
    fun updateAdWithToken(@Path("userName") userName: String, @Path("adId") adId: String, @Query("userId") userId: String, @Body ad: TkAd): Call<TkAd>

    /**
     * The status enum goes in the query, where Retrofit turns it into a string, by default its
     * name via toString.
     */
    @PUT("users/{userName}/ads/{adId}/status")
    fun updateAdStatus(@Path("userName") userName: String, @Path("adId") adId: String, @Query("status") status: Ad.AdStatus): Call<Void>

    /**
     * A DeleteAdRequest serves as the body of this category change.
     */
    @PUT("users/{userName}/ads/{adId}/category")
    fun updateAdCategory(@Path("userName") userName: String, @Path("adId") adId: String, @Body updateRequest: DeleteAdRequest): Call<Void>

    @PUT("users/{userName}/ads")
    fun putAdForUser(@Path("userName") userName: String, @Body ad: TkAd): Call<Void>

    @POST("users/{userId}/login")
    fun loginUser(@Path("userId") userId: String, @Body userBody: LoginRequestBody): Call<Void>

    @PUT("users/profile")
    fun updateUserProfile(@Body userProfile: UserProfile): Call<UserProfile>

    @POST("users/{userName}/profile")
    fun createUserProfile(@Path("userName") userName: String, @Body rawUserProfile: RawCreateUserProfileBody): Call<Void>

    @GET("users/{userId}/profile")
    fun getUserProfileById(@Path("userId") userId: String): Call<UserProfile>

    @GET("users/profile")
    fun getUserProfileByName(@Query("userName") userName: String): Call<UserProfile>

    @GET("users/profile")
    fun getUserProfileByMap(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<UserProfile>

    /** The password goes in a header, as the body is the profile: not in the URL, which servers and proxies log. */
    @POST("users/register")
    fun registerUser(@Query("userName") userName: String, @Header("X-ECG-Password") password: String, @Body userProfile: UserProfile): Call<UserRegistration>

    /**
     * The activation token is sent as a query parameter.
     */
    @PUT("users/{userName}/activate")
    fun activateUserAccount(@Path("userName") userName: String, @Query("token") token: String): Call<UserAccountActivation>

    @PUT("users/{userName}/email")
    fun updateUserEmail(@Path("userName") userName: String, @Query("email") email: String): Call<Void>

    @PUT("users/{userName}/phone")
    fun updateUserPhone(@Path("userName") userName: String, @Query("phone") phone: String): Call<Void>

    @FormUrlEncoded
    @PUT("users/{userName}/password")
    fun updateUserPassword(@Path("userName") userName: String, @Field("password") password: String): Call<Void>

    /**
     * The password goes in the form body and the user's token in the header.
     */
    @FormUrlEncoded
    @POST("users/password/change")
    fun changePassword(@Header("X-ECG-Authorization-User") ecgToken: String, @Field("password") password: String): Call<Void>

    @POST("users/email/verify")
    fun verifyEmail(@Header("X-ECG-Authorization-User") ecgToken: String, @Query("email") email: String): Call<Void>

    @POST("users/password/reset")
    fun submitById(@Query("email") id: String): Call<Void>

    @PUT("users/settings/{id}")
    fun updateValue(@Path("id") id: String, @Query("value") value: String): Call<Void>

    /**
     * postMap and loginWithCredentials post to the same login endpoint. postMap sends every map
     * entry as a form field, with the same wildcard suppression as getUserProfileByMap.
     */
    @FormUrlEncoded
    @POST("users/login")
    fun postMap(@Header("X-ECG-Authorization-User") ecgToken: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<Void>

    @FormUrlEncoded
    @POST("users/login")
    fun loginWithCredentials(@Header("X-ECG-Authorization-User") ecgToken: String, @Field("username") username: String, @Field("password") password: String): Call<LoginResponse>

    /**
     * All three notification calls take and return the raw wrapper; they differ only in the HTTP
     * method.
     */
    @POST("notifications")
    fun postNotifications(@Body notifications: RawNotificationResponse): Call<RawNotificationResponse>

    @PUT("notifications")
    fun updateNotifications(@Body notifications: RawNotificationResponse): Call<RawNotificationResponse>

    @HTTP(method = "DELETE", path = "notifications", hasBody = true)
    fun deleteNotifications(@Body notifications: RawNotificationResponse): Call<RawNotificationResponse>

    /**
     * The RequestBody is sent exactly as given, so the caller supplies its bytes and content type.
     */
    @POST("pictures")
    fun uploadPicture(@Body body: RequestBody): Call<TkAdPicture>

    /**
     * Same endpoint as uploadPicture, but it adds the token header and reads the reply as a plain
     * String.
     */
    @POST("pictures")
    fun uploadRequestBody(@Header("X-ECG-Authorization-User") oAuthUserToken: String, @Body requestBody: RequestBody): Call<String>

    @GET("ads/{adId}/reply-template")
    fun getReplyTemplate(@Path("adId") adId: String, @Query("source") source: String): Call<ReplyTemplate>

    @GET("search-metadata")
    fun getSearchMetaData(@Query("q") query: String): Call<SearchMetaData>

    /**
     * Returns a Completable, so the reply body is ignored and only success or failure reaches the
     * subscriber. A null requestSource or source is left out of the URL.
     */
    @POST("counters/{type}")
    fun incrementCounter(@Path("type") type: String, @Query("userId") userId: String, @Query("adId") adId: String, @Query("requestSource") requestSource: String?, @Query("source") source: String?): Completable

    /**
     * A Single of the raw suggestion list, which ApiProxy maps inside map.
     */
    @GET("locations/suggestions")
    fun getLocationSuggestions(@Query("q") query: String): Single<RawCapiLocationSuggestionList>

    /**
     * Only the response status matters here, since the body is Void.
     */
    @GET("ping")
    fun ping(): Call<Void>
}
