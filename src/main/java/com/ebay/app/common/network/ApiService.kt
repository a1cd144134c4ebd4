/*
 * Declares the app's remote operations as one interface, grouped loosely by ads, users, messaging,
 * payments and search. Methods returning Call give a Retrofit Call, which sends nothing until
 * executed or enqueued and can be run only once, so a retry needs clone(). Methods returning
 * Single or Completable give RxJava sources that deliver a value or an error to subscribers, and
 * Completable ones deliver no value. Tokens are passed as parameters on each call.
 */
package com.ebay.app.common.network

import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.categories.models.CategorySuggestionList
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.extendedInfo.raw.RawCapiExtendedInfo
import com.ebay.app.common.models.ad.raw.TkAdPicture
import com.ebay.app.common.models.raw.RawRevealPhoneNumber
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.notifications.models.NotificationResponse
import com.ebay.app.contactPoster.models.RawReplyToAdConversation
import com.ebay.app.contactPoster.models.RawReplyToAdEmail
import com.ebay.app.contactPoster.models.ReplyTemplate
import com.ebay.app.contactPoster.models.raw.EchelonRequest
import com.ebay.app.contactPoster.models.raw.EchelonResponse
import com.ebay.app.featurePurchase.models.PaymentMethod
import com.ebay.app.featurePurchase.models.raw.RawApplyPurchasedFeaturesRequestBody
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderRequestBody
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderResponse
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroupList
import com.ebay.app.featurePurchase.models.raw.RawReconcilePaymentRequest
import com.ebay.app.flagAds.models.raw.RawFlagAdBody
import com.ebay.app.gdpr.model.GdprConsentData
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.models.ConversationList
import com.ebay.app.messageBox.models.RawPapiConversation
import com.ebay.app.myAds.deletion.DeleteAdRequest
import com.ebay.app.notificationCenter.models.NotificationList
import com.ebay.app.p2pPayments.models.P2pFundingOptions
import com.ebay.app.p2pPayments.models.P2pFundingOptionsList
import com.ebay.app.p2pPayments.models.P2pPayment
import com.ebay.app.p2pPayments.models.P2pPaymentRequestList
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentBody
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequest
import com.ebay.app.quickReply.model.QuickReplyItem
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchSuggestions
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.search.savedSearch.models.SavedSearchList
import com.ebay.app.userAccount.login.model.LoginRequestBody
import com.ebay.app.userAccount.login.model.LoginResponse
import com.ebay.app.userAccount.models.EcgAuthToken
import com.ebay.app.userAccount.models.OauthAuthentication
import com.ebay.app.userAccount.models.ReplyToAdResponse
import com.ebay.app.userAccount.models.UserAccountActivation
import com.ebay.app.userAccount.models.UserAuthentication
import com.ebay.app.userAccount.models.UserProfile
import com.ebay.app.userAccount.models.UserRatings
import com.ebay.app.userAccount.models.UserRegistration
import com.ebay.app.userAccount.models.raw.RawCreateUserProfileBody
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Call

/**
 * Network operations used across the app.
 */
interface ApiService {
    /**
     * Coordinates are Doubles and radius is an Int; the signature does not state the radius unit.
     */
    fun getLocationByCoordinates(lat: Double, lon: Double, radius: Int): Call<Location>
    fun getLocation(locationId: String): Call<Location>
    /**
     * inclueDeduped is nullable, so callers may pass null while limit, cmd and keyword stay
     * required.
     */
    fun getSearchSuggestions(limit: Int, inclueDeduped: Boolean?, cmd: String, keyword: String): Call<SearchSuggestions>
    /**
     * Paged by an Int offset and limit, like getUserSavedSearches, which also names the user.
     */
    fun getSavedSearches(offset: Int, limit: Int): Call<SavedSearchList>
    fun createSavedSearch(savedSearch: SavedSearch): Call<SavedSearch>
    fun postAd(ad: Ad): Call<Ad>
    /**
     * Requires a non-null ecgToken, whereas putAd accepts a null ecgTokenId and returns a Single
     * instead of a Call.
     */
    fun postAdWithToken(ad: Ad, ecgToken: String): Call<Ad>
    fun replyToAdConversation(replyToAdDto: RawReplyToAdConversation): Call<Void>
    /**
     * flag and version are both nullable; unlike replyToAdConversation, whose Call<Void> maps no
     * body, this returns a ReplyToAdResponse.
     */
    fun replyToAdEmail(replyToAdDto: RawReplyToAdEmail, flag: Boolean?, version: String?): Call<ReplyToAdResponse>
    fun sendEchelonRequest(echelonRequest: EchelonRequest): Call<EchelonResponse>
    fun placeFeatureOrder(featureOrderDto: RawFeatureOrderRequestBody): Call<RawFeatureOrderResponse>
    /**
     * Shares RawFeatureOrderResponse with placeFeatureOrder, so an order and its reconciliation
     * are read through one response type.
     */
    fun reconcilePayment(reconcilePaymentDto: RawReconcilePaymentRequest): Call<RawFeatureOrderResponse>
    fun getCategory(categoryId: String): Call<Category>
    /**
     * Pages by a single page index, whereas getAdListPaged takes an offset and a limit.
     */
    fun getAdList(userId: String, page: Int): Call<AdList>
    fun getAdListPaged(userId: String, offset: Int, limit: Int): Call<AdList>
    /**
     * The OAuth user token comes first here, as in the other user-scoped writes that follow.
     */
    fun postAdList(oAuthUserToken: String, adList: AdList): Call<AdList>
    fun getAdListByQuery(query: String): Call<AdList>
    fun updateAd(adId: String, ad: Ad): Call<Ad>
    fun applyPurchasedFeatures(adId: String, request: RawApplyPurchasedFeaturesRequestBody): Call<Void>
    fun flagAd(adId: String, flagAdDto: RawFlagAdBody): Call<Void>
    /**
     * Call<Void> maps no body, so no login data comes back; loginWithCredentials returns a
     * LoginResponse instead.
     */
    fun loginUser(userId: String, userBody: LoginRequestBody): Call<Void>

    fun updateUserProfile(userProfile: UserProfile): Call<UserProfile>
    /**
     * No body is mapped, so the created profile must be fetched separately, for example with
     * getUserProfileByName.
     */
    fun createUserProfile(userName: String, rawUserProfile: RawCreateUserProfileBody): Call<Void>

    fun getOauthAuthentication(grantType: String, assertion: String): Call<OauthAuthentication>
    fun authenticateUser(ecgAuthToken: String, audience: String, scope: String): Single<UserAuthentication>
    /**
     * Adds only the remember flag to authenticateUser's parameters; both return a Single rather
     * than a Call.
     */
    fun authenticateUserRemember(ecgAuthToken: String, audience: String, scope: String, remember: Boolean): Single<UserAuthentication>
    /**
     * messageId is a String but replyId is an Int; getRawConversation takes the same parameters
     * and returns RawPapiConversation.
     */
    fun getConversation(oAuthUserToken: String, messageId: String, replyId: Int): Call<Conversation>
    /**
     * status is the Ad.AdStatus enum, so only its declared constants can be passed.
     */
    fun updateAdStatus(oAuthUserToken: String, adId: String, status: Ad.AdStatus): Call<Void>
    fun updateAdForUser(oAuthUserToken: String, adId: String, ad: Ad): Call<Ad>

    /**
     * ecgTokenId is nullable here, unlike postAdWithToken and updateAdWithToken, which require a
     * token.
     */
    fun putAd(ad: Ad, ecgTokenId: String?): Single<Ad>

    fun updateAdCategory(oAuthUserToken: String, adId: String, updateRequest: DeleteAdRequest): Call<Void>
    fun registerUser(oAuthUserToken: String, userName: String, userProfile: UserProfile): Call<UserRegistration>
    fun updateAdWithToken(oAuthUserToken: String, adId: String, ecgToken: String, ad: Ad): Call<Ad>
    fun updateUserEmail(oAuthUserToken: String, email: String): Call<Void>
    fun updateUserPhone(oAuthUserToken: String, phone: String): Call<Void>
    fun updateUserPassword(oAuthUserToken: String, password: String): Call<Void>
    fun updateValue(id: String, value: String): Call<Void>
    fun putAdForUser(oAuthUserToken: String, ad: Ad): Call<Void>
    fun activateUserAccount(oAuthUserToken: String, userName: String): Call<UserAccountActivation>
    fun getRawConversation(oAuthUserToken: String, messageId: String, replyId: Int): Call<RawPapiConversation>

    /**
     * Map values are typed Any, so callers may mix value types, while the ad list lookups below
     * accept String values only.
     */
    fun postMap(ecgToken: String, params: Map<String, Any>): Call<Void>

    fun loginWithCredentials(ecgToken: String, username: String, password: String): Call<LoginResponse>

    /**
     * The body is mapped to a raw String rather than a model type.
     */
    fun uploadRequestBody(oAuthUserToken: String, requestBody: RequestBody): Call<String>

    fun getUserProfileByMap(params: Map<String, Any>): Call<UserProfile>
    /**
     * Takes both a page and an offset along with the params map; getAdListFiltered adds a status
     * Boolean to the same parameters.
     */
    fun getAdListByMap(params: Map<String, String>, page: Int, offset: Int): Call<AdList>
    fun getAdListFiltered(params: Map<String, String>, status: Boolean, page: Int, offset: Int): Call<AdList>
    fun searchAds(params: Map<String, String>): Call<AdList>
    fun getAdListMapPaged(params: Map<String, String>, offset: Int, limit: Int): Call<AdList>
    fun getAdListFromMap(params: Map<String, String>): Call<AdList>

    /**
     * Notifications are passed as a Set, so entries equal under Notification.equals appear once;
     * the update and delete calls below take the same Set and return the same NotificationResponse
     * type.
     */
    fun postNotifications(notifications: Set<Notification>): Call<NotificationResponse>
    fun updateNotifications(notifications: Set<Notification>): Call<NotificationResponse>
    fun deleteNotifications(notifications: Set<Notification>): Call<NotificationResponse>

    /**
     * Same RequestBody input as uploadAdPicture, but this returns Call<TkAdPicture> while that
     * returns Single<AdPicture>.
     */
    fun uploadPicture(body: RequestBody): Call<TkAdPicture>

    fun uploadAdPicture(body: RequestBody): Single<AdPicture>

    /**
     * Returns no Call or Rx source, so whatever it does happens during the call itself.
     */
    fun reset()

    fun getAd(adId: String): Call<Ad>
    /**
     * Takes the whole Ad rather than an id, unlike getAd.
     */
    fun deleteAd(ad: Ad): Call<Void>

    fun ping(): Call<Void>

    /**
     * Elements have the same DeleteAdRequest type that updateAdCategory takes as its body, so a
     * fetched item can be passed back to it.
     */
    fun getAdCategories(): Single<List<DeleteAdRequest>>

    /**
     * Takes an ecgToken, whereas updateUserPassword takes an OAuth user token; verifyEmail and
     * updateUserEmail differ in the same way.
     */
    fun changePassword(ecgToken: String, password: String): Call<Void>

    fun verifyEmail(ecgToken: String, email: String): Call<Void>

    /**
     * The profile can be looked up by id here or by name in getUserProfileByName, and both return
     * the same UserProfile type.
     */
    fun getUserProfileById(userId: String): Call<UserProfile>
    fun getUserProfileByName(userName: String): Call<UserProfile>
    fun getAdsByUser(userName: String): Call<AdList>

    fun getPurchasableFeatures(params: Map<String, String>): Call<RawPurchasableFeatureGroupList>

    /**
     * Takes a typed EcgAuthToken, whereas authenticateUser takes the token as a String together
     * with an audience and a scope.
     */
    fun authenticateEcg(ecgAuthToken: EcgAuthToken): Single<UserAuthentication>

    fun getCategorySuggestions(keyword: String): Single<CategorySuggestionList>

    fun getLocationSuggestions(query: String): Single<LocationSuggestionList>

    fun getUserSavedSearches(userId: String, offset: Int, limit: Int): Call<SavedSearchList>

    fun createP2pPayment(payment: RawP2pPaymentRequest): Single<P2pPayment>

    fun getP2pPaymentRequests(params: Map<String, String>): Single<P2pPaymentRequestList>

    fun getUserRatings(ecgToken: String): Single<UserRatings>

    /**
     * appPlatform and devId may be null while the other arguments are required; the Completable
     * reports only completion or an error.
     */
    fun submitAppSettings(appConfig: AppConfig,
                          id: String,
                          storeId: String,
                          appVersion: String,
                          appPlatform: String?,
                          devId: String?): Completable

    fun getP2pPayment(paymentId: String): Single<P2pPayment>

    /**
     * Returns a list type, whereas the two funding source methods below return a single
     * P2pFundingOptions.
     */
    fun getP2pFundingOptions(userName: String, paymentId: String): Single<P2pFundingOptionsList>

    fun getP2pFundingSources(userName: String, paymentId: String): Single<P2pFundingOptions>

    /**
     * Has the same parameters and return type as getP2pFundingSources, so swapping one call for
     * the other still compiles.
     */
    fun getP2pFundingSourcesAlt(userName: String, paymentId: String): Single<P2pFundingOptions>

    fun getGdprConsents(): Single<GdprConsentData>

    /**
     * Creates a payment tied to an adId and returns the same P2pPayment type as createP2pPayment.
     */
    fun createP2pPaymentForAd(adId: String, paymentBody: RawP2pPaymentBody): Single<P2pPayment>

    fun getStringById(id: String): Single<String>

    /**
     * The string can be looked up by name here or by id in getStringById, and both return a
     * Single<String>.
     */
    fun getStringByName(name: String): Single<String>

    fun getPaymentMethods(ecgTokenId: String, adId: String): Call<List<PaymentMethod>>

    fun getConversations(adId: String): Call<ConversationList>

    fun getReplyTemplate(adId: String, source: String): Call<ReplyTemplate>

    fun deleteSavedSearch(savedSearchId: String): Call <Void>

    fun submitById(id: String): Call<Void>

    fun getCategoryPostMetadata(categoryId: String): Call<CategoryPostMetadata>

    /**
     * regionid is an Int while the token is a String.
     */
    fun getNotificationCenter(regionid: Int, ecgToken: String) : Single<NotificationList>

    /**
     * The body maps directly to a List, with no wrapper model.
     */
    fun getQuickReplies(categoryId: String): Call<List<QuickReplyItem>>

    fun getSearchMetaData(query: String): Call<SearchMetaData>

    fun getExtendedAdInfo(adId: String): Call<RawCapiExtendedInfo>

    /**
     * followUser, unfollowUser and blockUser are each identified by an adId and report only
     * completion or an error.
     */
    fun followUser(adId: String): Completable

    fun unfollowUser(adId: String): Completable

    fun blockUser(adId: String): Completable

    /**
     * Returns the raw RawRevealPhoneNumber model, so callers handle any conversion themselves.
     */
    fun revealPhoneNumber(adId: String): Single<RawRevealPhoneNumber>
}
