/*
 * Routes each of the app's network calls to one of four Retrofit services: the classic XML service
 * (plain or with longer timeouts), the JSON service, the payments service between users, and an
 * OAuth service. Most methods return the service's Call, Single or Completable unchanged, because
 * those services already speak the app's models. Where the classic API speaks raw models, outgoing
 * ads are first turned into TkAd by CapiAdMapper, and replies are wrapped in a MappedCall with a
 * RawMapper, or mapped inside a Single's map. The only instance comes from getInstance, and each
 * service sits in a nullable field that its getter fills on first access.
 */
package com.ebay.app.common.network

import com.ebay.app.common.categories.CategoryPostMetadataMapper
import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.categories.models.CategorySuggestionList
import com.ebay.app.common.categories.models.RawMetaData
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.extendedInfo.raw.RawCapiExtendedInfo
import com.ebay.app.common.models.ad.raw.TkAd
import com.ebay.app.common.models.ad.raw.TkAdList
import com.ebay.app.common.models.ad.raw.TkAdPicture
import com.ebay.app.common.models.mapping.CapiAdMapper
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
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import retrofit2.Call
import com.ebay.app.common.location.LocationMapper
import com.ebay.app.common.location.mapper.LocationSuggestionListMapper
import com.ebay.app.common.networking.ApiServiceFactory
import com.ebay.app.common.networking.MappedCall
import com.ebay.app.common.notifications.mapping.NotificationMapper
import com.ebay.app.common.networking.papiDataModels.PapiLocation
import com.ebay.app.common.networking.CapiService
import com.ebay.app.common.networking.EcgOauthApi
import com.ebay.app.common.networking.EcgOauthService
import com.ebay.app.common.networking.P2pPaymentsService
import com.ebay.app.common.networking.PapiService
import com.ebay.app.common.networking.RetrofitServices

/**
 * The app's [ApiService]: each call goes to the Retrofit service of its API (classic XML, JSON,
 * payments between users, or OAuth). The services are built on first use; [reset] drops the
 * classic ones and [reload] the JSON ones, so the next call builds them with the current
 * endpoint and clients.
 */
class ApiProxy private constructor() : ApiService {
    @Volatile private var capiService: CapiService? = null
    @Volatile private var capiServiceWithTimeouts: CapiService? = null
    @Volatile private var papiService: PapiService? = null
    @Volatile private var p2pService: P2pPaymentsService? = null

    /**
     * The field is read once through the elvis operator. When it is null, a new ApiServiceFactory
     * builds the service, which is stored and also returned, so later calls reuse it until reset
     * clears the field.
     */
    private val capi: CapiService
        get() = capiService ?: ApiServiceFactory().createCapiService().also { capiService = it }

    /** For uploads and ad posting, which may take longer than the default timeouts. */
    private val capiWithTimeouts: CapiService
        get() = capiServiceWithTimeouts ?: ApiServiceFactory().createCapiServiceWithTimeouts().also { capiServiceWithTimeouts = it }

    /**
     * Built by RetrofitServices rather than ApiServiceFactory, and cleared by reload, not by
     * reset.
     */
    private val papi: PapiService
        get() = papiService ?: RetrofitServices().createPapiService().also { papiService = it }

    /**
     * Same pattern as papi. It is also cleared by reload, so payment calls pick up a rebuilt
     * service together with the JSON ones.
     */
    private val p2p: P2pPaymentsService
        get() = p2pService ?: RetrofitServices().createP2pPaymentsService().also { p2pService = it }

    /** A new client per OAuth service, as EcgOauthApi builds it. */
    private val oauth: EcgOauthService
        get() = EcgOauthApi().createService()

    /**
     * Clears only the two classic services; the JSON and payments services keep their instances. A
     * Call already created from an old service still uses that service; only later getter accesses
     * build new ones.
     */
    override fun reset() {
        capiService = null
        capiServiceWithTimeouts = null
    }

    /**
     * Not part of ApiService, so callers reach it through the ApiProxy returned by getInstance. It
     * leaves the classic services untouched.
     */
    fun reload() {
        papiService = null
        p2pService = null
    }

    /**
     * The JSON API answers with a PapiLocation. MappedCall pairs the raw call with a RawMapper
     * that builds the Location through a new LocationMapper, so callers receive a Call<Location>.
     */
    override fun getLocationByCoordinates(lat: Double, lon: Double, radius: Int): Call<Location> = MappedCall(papi.getLocationByCoordinates(lat, lon, radius), RawMapper<Location, PapiLocation> { LocationMapper().toLocation(it) })

    /**
     * Same mapping as getLocationByCoordinates, for a single location looked up by its id.
     */
    override fun getLocation(locationId: String): Call<Location> = MappedCall(papi.getLocation(locationId), RawMapper<Location, PapiLocation> { LocationMapper().toLocation(it) })

    /**
     * Passed straight through, because the classic service already returns the app's
     * SearchSuggestions. A null inclueDeduped leaves that query parameter out of the URL.
     */
    override fun getSearchSuggestions(limit: Int, inclueDeduped: Boolean?, cmd: String, keyword: String): Call<SearchSuggestions> = capi.getSearchSuggestions(limit, inclueDeduped, cmd, keyword)

    override fun getSavedSearches(offset: Int, limit: Int): Call<SavedSearchList> = capi.getSavedSearches(offset, limit)

    override fun createSavedSearch(savedSearch: SavedSearch): Call<SavedSearch> = capi.createSavedSearch(savedSearch)

    /**
     * Ads make a round trip through two mappings: CapiAdMapper turns the Ad into a TkAd for the
     * request body, and the AD mapper turns the TkAd reply back into an Ad. The call uses the
     * service with longer timeouts.
     */
    override fun postAd(ad: Ad): Call<Ad> = MappedCall(capiWithTimeouts.postAd(CapiAdMapper().mapToRaw(ad)), AD)

    /**
     * Same as postAd, except that the token goes in the X-ECG-Authorization-User header.
     */
    override fun postAdWithToken(ad: Ad, ecgToken: String): Call<Ad> = MappedCall(capiWithTimeouts.postAdWithToken(CapiAdMapper().mapToRaw(ad), ecgToken), AD)

    override fun replyToAdConversation(replyToAdDto: RawReplyToAdConversation): Call<Void> = papi.replyToAdConversation(replyToAdDto)

    override fun replyToAdEmail(replyToAdDto: RawReplyToAdEmail, flag: Boolean?, version: String?): Call<ReplyToAdResponse> = capi.replyToAdEmail(replyToAdDto, flag, version)

    override fun sendEchelonRequest(echelonRequest: EchelonRequest): Call<EchelonResponse> = papi.sendEchelonRequest(echelonRequest)

    /**
     * Feature orders and payment reconciliation both go to the JSON service. Both answer with a
     * RawFeatureOrderResponse, which is handed to the caller without mapping.
     */
    override fun placeFeatureOrder(featureOrderDto: RawFeatureOrderRequestBody): Call<RawFeatureOrderResponse> = papi.placeFeatureOrder(featureOrderDto)

    override fun reconcilePayment(reconcilePaymentDto: RawReconcilePaymentRequest): Call<RawFeatureOrderResponse> = papi.reconcilePayment(reconcilePaymentDto)

    override fun getCategory(categoryId: String): Call<Category> = papi.getCategory(categoryId)

    /**
     * Every ad list from the classic API arrives as a TkAdList and is wrapped with AD_LIST, so
     * callers always get an AdList. Here page is a page number, unlike the offset and size taken
     * by getAdListPaged.
     */
    override fun getAdList(userId: String, page: Int): Call<AdList> = MappedCall(capi.getAdList(userId, page), AD_LIST)

    override fun getAdListPaged(userId: String, offset: Int, limit: Int): Call<AdList> = MappedCall(capi.getAdListPaged(userId, offset, limit), AD_LIST)

    /**
     * The AdList goes out as the body without mapping, but the reply is mapped from TkAdList. The
     * token travels in the X-ECG-Authorization-User header.
     */
    override fun postAdList(oAuthUserToken: String, adList: AdList): Call<AdList> = MappedCall(capi.postAdList(oAuthUserToken, adList), AD_LIST)

    override fun getAdListByQuery(query: String): Call<AdList> = MappedCall(capi.getAdListByQuery(query), AD_LIST)

    /**
     * The whole ad is sent again as a TkAd, so the call goes through the service with longer
     * timeouts.
     */
    override fun updateAd(adId: String, ad: Ad): Call<Ad> = MappedCall(capiWithTimeouts.updateAd(adId, CapiAdMapper().mapToRaw(ad)), AD)

    override fun applyPurchasedFeatures(adId: String, request: RawApplyPurchasedFeaturesRequestBody): Call<Void> = papi.applyPurchasedFeatures(adId, request)

    override fun flagAd(adId: String, flagAdDto: RawFlagAdBody): Call<Void> = capi.flagAd(adId, flagAdDto)

    override fun loginUser(userId: String, userBody: LoginRequestBody): Call<Void> = capi.loginUser(userId, userBody)

    override fun updateUserProfile(userProfile: UserProfile): Call<UserProfile> = capi.updateUserProfile(userProfile)

    override fun createUserProfile(userName: String, rawUserProfile: RawCreateUserProfileBody): Call<Void> = capi.createUserProfile(userName, rawUserProfile)

    /**
     * Each OAuth call reads the oauth property, so every request builds a fresh EcgOauthService
     * and nothing OAuth-related is cached.
     */
    override fun getOauthAuthentication(grantType: String, assertion: String): Call<OauthAuthentication> = oauth.getOauthAuthentication(grantType, assertion)

    /**
     * Exchanges the ECG token using the token-exchange grant. It sends the same request as
     * authenticateUserRemember, with null in place of remember.
     */
    override fun authenticateUser(ecgAuthToken: String, audience: String, scope: String): Single<UserAuthentication> = oauth.authenticateUser(TOKEN_EXCHANGE_GRANT, ecgAuthToken, audience, scope, null)

    /**
     * The only difference from authenticateUser is that the caller's remember value is passed on.
     */
    override fun authenticateUserRemember(ecgAuthToken: String, audience: String, scope: String, remember: Boolean): Single<UserAuthentication> = oauth.authenticateUser(TOKEN_EXCHANGE_GRANT, ecgAuthToken, audience, scope, remember)

    override fun getConversation(oAuthUserToken: String, messageId: String, replyId: Int): Call<Conversation> = papi.getConversation(oAuthUserToken, messageId, replyId)

    override fun updateAdStatus(oAuthUserToken: String, adId: String, status: Ad.AdStatus): Call<Void> = capi.updateAdStatus(oAuthUserToken, adId, status)

    override fun updateAdForUser(oAuthUserToken: String, adId: String, ad: Ad): Call<Ad> = MappedCall(capiWithTimeouts.updateAdForUser(oAuthUserToken, adId, CapiAdMapper().mapToRaw(ad)), AD)

    /**
     * Returns a Single rather than a Call. The TkAd item is mapped inside map, so an exception
     * thrown by CapiAdMapper reaches the subscriber as an error. Only ad.id is taken from the
     * given ad.
     */
    override fun putAd(ad: Ad, ecgTokenId: String?): Single<Ad> = capi.putAd(ad.id, ecgTokenId).map { CapiAdMapper().mapFromRaw(it) }

    override fun updateAdCategory(oAuthUserToken: String, adId: String, updateRequest: DeleteAdRequest): Call<Void> = capi.updateAdCategory(oAuthUserToken, adId, updateRequest)

    override fun registerUser(oAuthUserToken: String, userName: String, userProfile: UserProfile): Call<UserRegistration> = capi.registerUser(oAuthUserToken, userName, userProfile)

    override fun updateAdWithToken(oAuthUserToken: String, adId: String, ecgToken: String, ad: Ad): Call<Ad> = MappedCall(capiWithTimeouts.updateAdWithToken(oAuthUserToken, ecgToken, adId, CapiAdMapper().mapToRaw(ad)), AD)

    override fun updateUserEmail(oAuthUserToken: String, email: String): Call<Void> = capi.updateUserEmail(oAuthUserToken, email)

    override fun updateUserPhone(oAuthUserToken: String, phone: String): Call<Void> = capi.updateUserPhone(oAuthUserToken, phone)

    override fun updateUserPassword(oAuthUserToken: String, password: String): Call<Void> = capi.updateUserPassword(oAuthUserToken, password)

    override fun updateValue(id: String, value: String): Call<Void> = capi.updateValue(id, value)

    /**
     * The ad is mapped to a TkAd for the body, but the reply is Void, so there is nothing to map
     * back.
     */
    override fun putAdForUser(oAuthUserToken: String, ad: Ad): Call<Void> = capiWithTimeouts.putAdForUser(oAuthUserToken, CapiAdMapper().mapToRaw(ad))

    override fun activateUserAccount(oAuthUserToken: String, userName: String): Call<UserAccountActivation> = capi.activateUserAccount(userName, oAuthUserToken)

    override fun getRawConversation(oAuthUserToken: String, messageId: String, replyId: Int): Call<RawPapiConversation> = papi.getRawConversation(oAuthUserToken, messageId, replyId)

    /**
     * Sends each entry of params as a form field.
     */
    override fun postMap(ecgToken: String, params: Map<String, Any>): Call<Void> = capi.postMap(ecgToken, params)

    override fun loginWithCredentials(ecgToken: String, username: String, password: String): Call<LoginResponse> = capi.loginWithCredentials(ecgToken, username, password)

    /**
     * Raw bytes go through the longer-timeout service. The reply is a plain String, unlike
     * uploadPicture, which returns a picture model.
     */
    override fun uploadRequestBody(oAuthUserToken: String, requestBody: RequestBody): Call<String> = capiWithTimeouts.uploadRequestBody(oAuthUserToken, requestBody)

    override fun getUserProfileByMap(params: Map<String, Any>): Call<UserProfile> = capi.getUserProfileByMap(params)

    override fun getAdListByMap(params: Map<String, String>, page: Int, offset: Int): Call<AdList> = MappedCall(capi.getAdListByMap(params, page, offset), AD_LIST)

    override fun getAdListFiltered(params: Map<String, String>, status: Boolean, page: Int, offset: Int): Call<AdList> = MappedCall(capi.getAdListFiltered(params, status, page, offset), AD_LIST)

    /**
     * searchAds and getAdListFromMap send the same GET ads request with the map as query
     * parameters, and both map the reply with AD_LIST.
     */
    override fun searchAds(params: Map<String, String>): Call<AdList> = MappedCall(capi.searchAds(params), AD_LIST)

    override fun getAdListMapPaged(params: Map<String, String>, offset: Int, limit: Int): Call<AdList> = MappedCall(capi.getAdListMapPaged(params, offset, limit), AD_LIST)

    override fun getAdListFromMap(params: Map<String, String>): Call<AdList> = MappedCall(capi.getAdListFromMap(params), AD_LIST)

    /**
     * The set is first wrapped in a NotificationResponse by subscriptions, then turned into the
     * raw body by NotificationMapper.toRaw. A NotificationMapper is also passed to MappedCall to
     * handle the raw reply.
     */
    override fun postNotifications(notifications: Set<Notification>): Call<NotificationResponse> = MappedCall(capi.postNotifications(NotificationMapper().toRaw(subscriptions(notifications))), NotificationMapper())

    /**
     * Differs from post and delete only in two ways: it builds the body with toRawWithSecondaryId,
     * and the service sends it as a PUT.
     */
    override fun updateNotifications(notifications: Set<Notification>): Call<NotificationResponse> = MappedCall(capi.updateNotifications(NotificationMapper().toRawWithSecondaryId(subscriptions(notifications))), NotificationMapper())

    override fun deleteNotifications(notifications: Set<Notification>): Call<NotificationResponse> = MappedCall(capi.deleteNotifications(NotificationMapper().toRaw(subscriptions(notifications))), NotificationMapper())

    /** The classic API takes the subscriptions with the device's push token (NotificationMapper fills it in). */
    private fun subscriptions(notifications: Set<Notification>) = NotificationResponse().apply { this.notifications.addAll(notifications) }

    /**
     * Uses the classic longer-timeout service and returns the raw TkAdPicture. uploadAdPicture, by
     * contrast, goes to the JSON service and returns the app's AdPicture as a Single.
     */
    override fun uploadPicture(body: RequestBody): Call<TkAdPicture> = capiWithTimeouts.uploadPicture(body)

    override fun uploadAdPicture(body: RequestBody): Single<AdPicture> = papi.uploadAdPicture(body)

    /**
     * A single ad is mapped from TkAd with the shared AD mapper.
     */
    override fun getAd(adId: String): Call<Ad> = MappedCall(capi.getAd(adId), AD)

    /**
     * Only the ad's id is sent.
     */
    override fun deleteAd(ad: Ad): Call<Void> = capi.deleteAd(ad.id)

    override fun ping(): Call<Void> = capi.ping()

    override fun getAdCategories(): Single<List<DeleteAdRequest>> = papi.getAdCategories()

    override fun changePassword(ecgToken: String, password: String): Call<Void> = capi.changePassword(ecgToken, password)

    override fun verifyEmail(ecgToken: String, email: String): Call<Void> = capi.verifyEmail(ecgToken, email)

    override fun getUserProfileById(userId: String): Call<UserProfile> = capi.getUserProfileById(userId)

    override fun getUserProfileByName(userName: String): Call<UserProfile> = capi.getUserProfileByName(userName)

    /**
     * A user's ads are mapped to an AdList with AD_LIST, like every other ad list.
     */
    override fun getAdsByUser(userName: String): Call<AdList> = MappedCall(capi.getAdsByUser(userName), AD_LIST)

    override fun getPurchasableFeatures(params: Map<String, String>): Call<RawPurchasableFeatureGroupList> = papi.getPurchasableFeatures(params)

    override fun authenticateEcg(ecgAuthToken: EcgAuthToken): Single<UserAuthentication> = oauth.authenticateEcg(ecgAuthToken)

    override fun getCategorySuggestions(keyword: String): Single<CategorySuggestionList> = papi.getCategorySuggestions(keyword)

    /**
     * The classic service answers with a RawCapiLocationSuggestionList. map turns each emitted
     * item into the app's list, using a new LocationSuggestionListMapper each time.
     */
    override fun getLocationSuggestions(query: String): Single<LocationSuggestionList> = capi.getLocationSuggestions(query).map { LocationSuggestionListMapper().mapFromRaw(it) }

    override fun getUserSavedSearches(userId: String, offset: Int, limit: Int): Call<SavedSearchList> = capi.getUserSavedSearches(userId, offset, limit)

    /**
     * Payments between users always go to the p2p service, whose models are returned without
     * mapping.
     */
    override fun createP2pPayment(payment: RawP2pPaymentRequest): Single<P2pPayment> = p2p.createP2pPayment(payment)

    override fun getP2pPaymentRequests(params: Map<String, String>): Single<P2pPaymentRequestList> = p2p.getP2pPaymentRequests(params)

    override fun getUserRatings(ecgToken: String): Single<UserRatings> = papi.getUserRatings(ecgToken)

    override fun submitAppSettings(appConfig: AppConfig, id: String, storeId: String, appVersion: String, appPlatform: String?, devId: String?): Completable = capi.incrementCounter(id, storeId, appVersion, appPlatform, devId)

    override fun getP2pPayment(paymentId: String): Single<P2pPayment> = p2p.getP2pPayment(paymentId)

    override fun getP2pFundingOptions(userName: String, paymentId: String): Single<P2pFundingOptionsList> = p2p.getP2pFundingOptions(userName, paymentId)

    override fun getP2pFundingSources(userName: String, paymentId: String): Single<P2pFundingOptions> = p2p.getP2pFundingSources(userName, paymentId)

    override fun getP2pFundingSourcesAlt(userName: String, paymentId: String): Single<P2pFundingOptions> = p2p.getP2pFundingSourcesAlt(userName, paymentId)

    // Off the main thread: the splash subscribes to the consent sync there.
    override fun getGdprConsents(): Single<GdprConsentData> = papi.getGdprConsents().subscribeOn(Schedulers.io())

    override fun createP2pPaymentForAd(adId: String, paymentBody: RawP2pPaymentBody): Single<P2pPayment> = p2p.createP2pPaymentForAd(adId, paymentBody)

    override fun getStringById(id: String): Single<String> = p2p.getStringById(id)

    override fun getStringByName(name: String): Single<String> = p2p.getStringByName(name)

    override fun getPaymentMethods(ecgTokenId: String, adId: String): Call<List<PaymentMethod>> = papi.getPaymentMethods(ecgTokenId, adId)

    override fun getConversations(adId: String): Call<ConversationList> = papi.getConversations(adId)

    override fun getReplyTemplate(adId: String, source: String): Call<ReplyTemplate> = capi.getReplyTemplate(adId, source)

    override fun deleteSavedSearch(savedSearchId: String): Call<Void> = capi.deleteSavedSearch(savedSearchId)

    override fun submitById(id: String): Call<Void> = capi.submitById(id)

    /**
     * The metadata arrives as RawMetaData. An inline RawMapper turns it into CategoryPostMetadata
     * through a new CategoryPostMetadataMapper.
     */
    override fun getCategoryPostMetadata(categoryId: String): Call<CategoryPostMetadata> = MappedCall(capi.getCategoryPostMetadata(categoryId), RawMapper<CategoryPostMetadata, RawMetaData> { CategoryPostMetadataMapper().mapFromRaw(it) })

    override fun getNotificationCenter(regionid: Int, ecgToken: String): Single<NotificationList> = papi.getNotificationCenter(regionid, ecgToken)

    override fun getQuickReplies(categoryId: String): Call<List<QuickReplyItem>> = papi.getQuickReplies(categoryId)

    override fun getSearchMetaData(query: String): Call<SearchMetaData> = capi.getSearchMetaData(query)

    override fun getExtendedAdInfo(adId: String): Call<RawCapiExtendedInfo> = capi.getExtendedAdInfo(adId)

    /**
     * followUser, unfollowUser and blockUser go to the JSON service as Completables, so the caller
     * learns only whether the call succeeded or failed.
     */
    override fun followUser(adId: String): Completable = papi.followUser(adId)

    override fun unfollowUser(adId: String): Completable = papi.unfollowUser(adId)

    override fun blockUser(adId: String): Completable = papi.blockUser(adId)

    /**
     * The reply stays a RawRevealPhoneNumber, and its phoneNumber is nullable, so callers must
     * handle a missing number.
     */
    override fun revealPhoneNumber(adId: String): Single<RawRevealPhoneNumber> = papi.revealPhoneNumber(adId)

    /**
     * Holds the single instance, the grant type and the two ad mappers that the calls above share.
     */
    companion object {
        // The OAuth token-exchange grant type, sent by both authenticateUser variants.
        private const val TOKEN_EXCHANGE_GRANT = "urn:ietf:params:oauth:grant-type:token-exchange"

        // lazy runs in its default synchronized mode, so exactly one ApiProxy is created, on the
        // first getInstance call, even when threads race for it.
        private val proxy by lazy { ApiProxy() }

        /** The classic API's ads and pages of ads as the app's models. */
        private val AD = RawMapper<Ad, TkAd> { CapiAdMapper().mapFromRaw(it) }
        // Each mapper is a single instance shared by every call that returns an ad or an ad list.
        // Each mapping creates a new CapiAdMapper, and overload resolution picks mapFromRaw for a
        // TkAd or a TkAdList.
        private val AD_LIST = RawMapper<AdList, TkAdList> { CapiAdMapper().mapFromRaw(it) }

        // @JvmStatic lets Java code call ApiProxy.getInstance() directly instead of going through
        // Companion.
        @JvmStatic
        fun getInstance(): ApiProxy = proxy
    }
}
