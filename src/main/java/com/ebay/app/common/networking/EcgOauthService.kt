/*
 * Declares the Retrofit calls to the OAuth endpoints. Five are form-encoded POSTs to oauth/token
 * that differ only in the grant_type and credential fields they send. One is a POST to
 * oauth/ecg-token that sends an object body. Two return a Call that the caller runs; the other
 * four return a Single, which runs when subscribed.
 */
package com.ebay.app.common.networking

import com.ebay.app.userAccount.models.EcgAuthToken
import com.ebay.app.userAccount.models.OauthAuthentication
import com.ebay.app.userAccount.models.UserAuthentication
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The OAuth service of the endpoint (JSON answers, form-encoded token requests).
 */
interface EcgOauthService {
    @FormUrlEncoded
    @POST("oauth/token")
    fun getOauthAuthentication(@Field("grant_type") grantType: String, @Field("assertion") assertion: String): Call<OauthAuthentication>

    /**
     * remember is nullable, and Retrofit leaves out a form field whose value is null, so passing
     * null drops remember from the request.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun authenticateUser(
        @Field("grant_type") grantType: String,
        @Field("subject_token") ecgAuthToken: String,
        @Field("audience") audience: String,
        @Field("scope") scope: String,
        @Field("remember") remember: Boolean?
    ): Single<UserAuthentication>

    /**
     * This call is not form-encoded: the token object becomes the request body through whatever
     * converter the Retrofit instance has for its type.
     */
    @POST("oauth/ecg-token")
    fun authenticateEcg(@Body ecgAuthToken: EcgAuthToken): Single<UserAuthentication>

    @FormUrlEncoded
    @POST("oauth/token")
    fun login(@Field("grant_type") grantType: String, @Field("username") username: String, @Field("password") password: String): Single<UserAuthentication>

    /**
     * The body type is nullable, so callers must handle a successful answer with no body.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(@Field("grant_type") grantType: String, @Field("refresh_token") refreshToken: String): Call<OauthAuthentication?>

    @FormUrlEncoded
    @POST("oauth/token")
    fun exchange(@Field("grant_type") grantType: String, @Field("code") code: String): Single<UserAuthentication>
}
