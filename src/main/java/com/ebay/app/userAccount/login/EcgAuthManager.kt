/*
 * Keeps the user's login for API calls and picks between two schemes: OAuth, used when the
 * endpoint's auth method is OAUTH and the remote config flag is on, or the classic login. A
 * successful login stores its tokens in the "LoginData" preferences, or in the shared-id provider
 * when that is on, then resets network clients and syncs marketing push. The HTTP side reads those
 * stored values back through getAuthorizationHeader, getAuthenticator, refreshLogin and
 * getValidAccessToken, and the last refreshes an expired token with a blocking call. Every
 * subscription goes into one CompositeDisposable, which dispose() clears.
 */
package com.ebay.app.userAccount.login

import android.util.Patterns

import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.analytics.CrashlyticsTracker
import com.ebay.app.common.config.ApiConfig.ApiType
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.ApiServiceFactory
import com.ebay.app.common.networking.RetrofitServices
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.DefaultApiErrorHandler
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.networking.auth.CredentialRotatingAuthenticator
import com.ebay.app.common.networking.auth.OauthAuthenticator
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.marketing.MarketingPushNotificationsManager
import com.ebay.app.userAccount.EcgOauthTokenRefreshException
import com.ebay.app.userAccount.EcgTokenExchangeException
import com.ebay.app.userAccount.UserAuthenticator
import com.ebay.app.userAccount.authorization.EcgAuthenticationImpl
import com.ebay.app.userAccount.authorization.ISharedIdContentProvider
import com.ebay.app.userAccount.authorization.OauthAuthenticationImpl
import com.ebay.app.userAccount.models.OauthAuthentication
import com.ebay.app.userAccount.models.UserAuthentication
import com.ebay.app.userAccount.models.mapping.OauthUserAuthenticationMapper
import com.ebay.core.logging.Logger
import com.ebay.core.networking.api.Endpoint
import com.ebay.core.networking.rx.RxApiObserver
import com.ebay.core.networking.rx.RxNetworking
import io.reactivex.rxkotlin.addTo

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Response

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

/**
 * Every collaborator has a default, so the shared instance needs no arguments, while another
 * caller can pass its own settings, provider or calendar.
 */
class EcgAuthManager(
    private val appSettings: AppSettings = AppSettings.getInstance(),
    private val appInstance: DefaultAppInstance = DefaultAppInstance.getInstance(),
    private val firebaseConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig(),
    private val disposables: CompositeDisposable = CompositeDisposable(),
    private val stateUtils: StateUtils = StateUtils(),
    private val capiAuthenticator: CredentialRotatingAuthenticator = CredentialRotatingAuthenticator(ApiType.CAPI),
    private val papiAuthenticator: CredentialRotatingAuthenticator = CredentialRotatingAuthenticator(ApiType.PAPI),
    private val localCalendar: LocalCalendar = LocalCalendar(),
    private val sharedIdContentProvider: ISharedIdContentProvider = ISharedIdContentProvider.getInstance(),
  ) {
    /**
     * Read only by addInterceptors; nothing in this class adds to the list.
     */
    private val interceptors: MutableList<Interceptor> = ArrayList()
    /**
     * Set to true only by a successful login through this instance, and nothing here sets it back
     * to false; getStoredAuthentication needs it.
     */
    private var loggedIn = false

    companion object {
        private const val TAG = "EcgAuthManager"

        /**
         * Kotlin's lazy is synchronized by default, so the first caller on any thread builds the
         * one shared instance.
         */
        private val instanceLazy = lazy { EcgAuthManager() }
        @JvmStatic
        val instance: EcgAuthManager
            get() { return instanceLazy.value }

        // Builds an observer whose API errors are handled by the default error handler
        private fun <T> apiSubscriber(block: RxNetworking.ObserverBuilder<T>.() -> Unit): RxApiObserver<T> {
            // Errors reach the default API error handler first; the caller's block then adds its
            // own success and error handlers.
            val builder = RxNetworking.ObserverBuilder<T>(DefaultApiErrorHandler())
            builder.block()
            return builder.build()
        }
    }

    /**
     * Login a user with the given username and password using the provided ApiCallback.
     *
     * @param userName Name of the user.
     * @param password Password of the user.
     * @param sessionId Session id of the login.
     * @param userInitiated Indicates if user took action to start the login.
     * @param callback Receives the result of the login.
     */
    fun login(
        userName: String,
        password: String,
        sessionId: String?,
        userInitiated: Boolean,
        callback: ApiCallback<UserAuthentication>,
    ) {
        // The choice is made on each call, so a change to the endpoint or to the remote flag takes
        // effect on the next login.
        val authorizationImpl: UserAuthenticator =
            if (isOauthEnabled) {
                OauthAuthenticationImpl(appSettings = appSettings)
            } else {
                EcgAuthenticationImpl(sessionId, userInitiated)
            }
        // With OAuth on and a name that is not an e-mail, the saved credentials replace the given
        // ones, so the given password is not used.
        val credentials: Pair<String, String> = getLoginCredentials(userName, password)
        // If either part is empty, for example the name "jdoe" with nothing saved, giving ("",
        // ""), the caller gets a network failure and no request is made.
        if (credentials.first.isNotEmpty() && credentials.second.isNotEmpty()) {
            authorizationImpl
                .authenticate(
                    credentials.first,
                    credentials.second,
                ).subscribeWith(
                    apiSubscriber<UserAuthentication> {
                        // The callback fires only after the tokens are stored, so the caller can
                        // read them back at once.
                        onSuccess { authentication ->
                            loggedIn = true
                            // Storing runs on an io thread and its subscription joins the same
                            // composite, so dispose() also stops a pending store and the callback
                            // with it.
                            updateOauthTokenCompletable(authentication)
                                .subscribeOn(Schedulers.io())
                                .subscribe {
                                    callback.onSuccess(authentication)
                                }.addTo(disposables)
                            // These two steps run right after the store is scheduled, without
                            // waiting for it to finish.
                            resetNetworkState()
                            subscribeMarketingPush()
                        }
                        // Both failure paths finish through callback.onFail; a network error
                        // becomes the generic network-failure result.
                        onNetworkError { callback.onFail(ApiErrorResult.networkFailure()) }
                        onError { apiError -> callback.onFail(apiError) }
                    },
                ).addTo(disposables)
        } else {
            // Reached when the resolved username or password is empty.
            callback.onFail(ApiErrorResult.networkFailure())
        }
    }

    /**
     * Trades the classic token for OAuth tokens, but only when OAuth is on and no access token is
     * stored yet.
     */
    fun exchangeXEcgToken(xEcgtoken: String) {
        if (!isOauthEnabled) {
            return
        }
        // The stored token is read on an io thread and the result is checked on the main thread.
        val disposable =
            Single
                .fromCallable { getBearerToken() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bearerToken ->
                        if (bearerToken.isEmpty()) {
                            // The exchange runs only when no token is stored; a stored token means
                            // the user is already signed in through OAuth.
                            exchangeAuthCode(xEcgtoken)
                        }
                    },
                    {},
                )
        // Errors from reading the token are ignored by the empty handler.
        disposable.addTo(disposables)
    }

    /**
     * Dispose any in flight disposables.
     */
    fun dispose() {
        // clear() disposes every running subscription but keeps the composite usable, so later
        // logins can still add to it.
        disposables.clear()
    }

    /**
     * The OAuth authenticator is used only while a refresh token is stored; otherwise each API
     * type gets its own credential-rotating authenticator.
     */
    fun getAuthenticator(apiType: ApiType): Authenticator =
        if (isOauthEnabled && hasRefreshToken()) {
            OauthAuthenticator()
        } else {
            getAuthenticatorFor(apiType)
        }

    fun addInterceptors(builder: OkHttpClient.Builder) {
        // An empty list adds nothing to the builder.
        val interceptorToAdd = interceptors.takeIf { it.size > 0 }
        interceptorToAdd?.forEach { builder.interceptors().add(it) }
    }

    /**
     * Returns the appropriate Authorization header content, either Basic or Bearer token, depending on the current state.
     * @param apiType Indicates the authenticator type from which to gather credentials/tokens.
     */
    fun getAuthorizationHeader(apiType: ApiType): String {
        // This value already carries the "Bearer " prefix, or is empty.
        val token = getBearerToken()
        val useBasic = token.isEmpty()

        // The basic credentials are built even when a token exists; they are then dropped in
        // favour of the token.
        val basicCredentials = buildBasicCredentials(apiType, useBasic)
        // The result is the Bearer token, the Basic header, or an empty string when neither
        // applies.
        return if (token.isNotEmpty()) {
            token
        } else {
            basicCredentials
        }
    }

    /**
     * Order of checks: a pending logout unsubscribe, then OAuth and refresh token, then expiry.
     * Only the last path makes a network call, and it blocks the calling thread, so it must not
     * run on the main thread.
     */
    @Throws(IOException::class)
    fun getValidAccessToken(): String {
        // Don't allow stored authentication to be refreshed while unsubscribe notification after logout is in progress
        if (stateUtils.isLogoutUnsubscribePending()) {
            Logger.debug(TAG, "Not refreshing token as notification unsubscribe after logout is not complete")
            // The empty string means "no token"; callers get the same value for every path that
            // neither returns a stored token nor refreshes one.
            return ""
        }

        val refreshToken = getRefreshToken()
        if (isOauthEnabled && refreshToken.isNotEmpty()) {
            // isTokenValid compares the stored expiry with now, so the refresh starts about 30
            // seconds before the server's expiry (see storeToken).
            if (!isTokenValid) {
                Logger.debug(TAG, "Making refresh token call for oauth")

                var response: Response<OauthAuthentication?>
                // execute() runs the refresh synchronously, and its IOException goes to the
                // caller.
                OauthAuthenticationImpl(appSettings = appSettings)
                    .refreshToken(
                        refreshToken,
                    ).execute()
                    .apply {
                        response = this
                    }

                if (response.isSuccessful) {
                    val oauthAuthentication: OauthAuthentication? = response.body()

                    // StateUtils gets the new authentication only when the shared-id provider is
                    // off; otherwise storeToken writes into the provider.
                    if (!sharedIdContentProvider.isSharedIdEnabled()) {
                        stateUtils.updateOauthAuthentication(oauthAuthentication)
                    }
                    // The current time is passed in so the new expiry is counted from the moment
                    // of the refresh.
                    storeToken(oauthAuthentication, localCalendar.calendar().getTimeInMillis())
                    // Returns the bare access token from the response, without the "Bearer "
                    // prefix.
                    return oauthAuthentication?.accessToken ?: ""
                } else {
                    // A refused refresh is only logged; the method then falls through and returns
                    // an empty string.
                    CrashlyticsTracker.logException(
                        EcgOauthTokenRefreshException(
                            "Token refresh failed, code: ${response.code()}, message: ${response.message()}",
                            IllegalStateException(),
                        ),
                    )
                }
            } else {
                Logger.debug(TAG, "Not refreshing token as access token has not expired")
                // Returns the stored token the way getBearerToken builds it, with its "Bearer "
                // prefix.
                return getBearerToken()
            }
        } else {
            Logger.debug(TAG, "Not refreshing token as oauth is not enabled/refresh token is empty")
        }
        return ""
    }

    /**
     * Refreshes an expired OAuth access token before a request is sent, so the request carries a
     * valid one. Does nothing when OAuth is off, no refresh token is stored, or the token is valid.
     */
    @Throws(IOException::class)
    fun refreshLogin() {
        // The same checks getValidAccessToken makes, so the call is skipped when it would not
        // refresh; its return value is not used.
        if (isOauthEnabled && hasRefreshToken() && !isTokenValid) {
            getValidAccessToken()
        }
    }

    /**
     * A login is valid without OAuth, and with OAuth while its access token has not expired.
     */
    fun hasValidLogin(): Boolean = !isOauthEnabled || (!isAccessTokenEmpty() && isTokenValid)

    /**
     * Indicates if an oauth access token is present.
     */
    fun isAccessTokenEmpty(): Boolean = getBearerToken().isEmpty()

    /**
     * With the default provider, which always reports shared id as off, this returns null.
     */
    fun getStoredAuthentication(): UserAuthentication? {
        if (!loggedIn || !isOauthEnabled || !sharedIdContentProvider.isSharedIdEnabled()) {
            return null
        }

        val authentication = sharedIdContentProvider.getAuthentication()
        if (authentication?.accessToken == null) {
            return null
        }

        val authenticationMapper = OauthUserAuthenticationMapper()
        // Converts the provider's raw OAuth data into the user model the rest of the app uses.
        return authenticationMapper.mapFromRaw(authentication)
    }

    /**
     * Deferred: nothing is stored until the Completable is subscribed.
     */
    private fun updateOauthTokenCompletable(oauthAuthentication: UserAuthentication): Completable =
        Completable.fromCallable {
            val storableAuthentication: OauthAuthentication = oauthAuthentication.toOauthAuthentication()
            storeToken(storableAuthentication)
        }

    /**
     * Prefers the raw OAuth response when the login returned one; otherwise builds a storable
     * object from the model's token fields and expiry in seconds.
     */
    private fun UserAuthentication.toOauthAuthentication(): OauthAuthentication =
        oauthResponse ?: OauthAuthentication.Companion.authenticationForStorage(
            accessToken,
            refreshToken,
            sessionState = sessionState,
            expirationTimeInSeconds = tokenExpirationTime,
        )

    /**
     * Writes nothing unless OAuth is on. These are the keys getLoginCredentials reads and
     * storeToken removes once a token is saved.
     */
    fun saveCredentials(
        userName: String,
        password: String,
    ) {
        if (!isOauthEnabled) {
            return
        }
        val pref = appInstance.getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("oauthUserName", userName)
        editor.putString("oauthUserPwd", password)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * On success the exchanged tokens are stored just as after a login; failures are only logged,
     * and nothing reports back to a caller.
     */
    private fun exchangeAuthCode(code: String) {
        OauthAuthenticationImpl(appSettings = appSettings)
            .exchange(code)
            .subscribeWith(
                RxNetworking.subscribe<UserAuthentication> {
                    onSuccess { authentication ->
                        updateOauthTokenCompletable(authentication)
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                            .addTo(disposables)
                    }
                    // A network error is logged as a token-exchange exception built from the
                    // generic network-failure result.
                    onNetworkError {
                        CrashlyticsTracker.logException(buildTokenExchangeException(ApiErrorResult.networkFailure()))
                    }
                    onError { apiError -> CrashlyticsTracker.logException(buildTokenExchangeException(apiError)) }
                },
            ).addTo(disposables)
    }

    private fun buildTokenExchangeException(apiError: ApiErrorResult?): EcgTokenExchangeException {
        // With no error result the message reads "Code: -1, Message: ".
        val exceptionMessage = "Code: ${apiError?.httpCode ?: -1}, Message: ${apiError?.message ?: ""}"

        return EcgTokenExchangeException(exceptionMessage)
    }

    /**
     * Read on every access, so it follows the current endpoint and the current remote config
     * value.
     */
    private val isOauthEnabled: Boolean
        get() =
            appSettings.endpoint.httpAuthMethod == Endpoint.HttpAuthMethod.OAUTH &&
                firebaseConfig.getBoolean("bUseOpenIdConnect")

    private fun getLoginCredentials(username: String, password: String): Pair<String, String> =
        // Only substitute stored credentials if OAuth enabled and the given username is not an email address
        if (isOauthEnabled && !isEmail(username)) {
            val oauthCredentials =
                appInstance
                    .getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
            val storedUsername =
                oauthCredentials.getString(
                    "oauthUserName",
                    "",
                ) ?: ""
            val storedPassword =
                oauthCredentials.getString("oauthUserPwd", "") ?: ""
            Pair(storedUsername, storedPassword)
        } else {
            Pair(username, password)
        }

    /**
     * Uses Android's built-in e-mail pattern; an empty string counts as not an e-mail.
     */
    private fun isEmail(text: String): Boolean = text.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /**
     * Returns "Bearer <token>" when OAuth is on and a token is stored, otherwise "".
     */
    private fun getBearerToken(): String {
        val instance =
            if (isOauthEnabled) {
                appInstance
            } else {
                null
            }
        if (instance != null) {
            var token: String
            // The provider, when on, takes the place of the preferences as the token store.
            if (sharedIdContentProvider.isSharedIdEnabled()) {
                token = sharedIdContentProvider.getAuthentication()?.accessToken ?: ""
            } else {
                token =
                    instance
                        .getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
                        .getString(
                            "oauthAccessToken",
                            "",
                        ) ?: ""
            }
            // For example, a stored "abc" becomes "Bearer abc".
            return if (token.isNotEmpty()) "Bearer $token" else token
        } else {
            return ""
        }
    }

    /**
     * Builds the Basic header from the current credentials of the authenticator for this API type.
     */
    private fun buildBasicCredentials(
        type: ApiType,
        useBasic: Boolean,
    ): String {
        // Basic applies on a BASIC endpoint, or on an OAUTH endpoint while no bearer token exists.
        val enabled =
            appSettings.endpoint.httpAuthMethod == Endpoint.HttpAuthMethod.BASIC ||
                (appSettings.endpoint.httpAuthMethod == Endpoint.HttpAuthMethod.OAUTH && useBasic)
        if (enabled) {
            val authenticator = getAuthenticatorFor(type)
            val username = authenticator.getCurrentCredentials().user
            val password = authenticator.getCurrentCredentials().password

            Logger.debug(TAG, "basic credentials: username '$username' password '***'")
            // OkHttp's Credentials.basic gives "Basic " followed by base64 of "user:password".
            Credentials.basic(username, password)?.let {
                return it
            }
        }
        return ""
    }

    /**
     * Any API type other than CAPI shares the PAPI authenticator.
     */
    private fun getAuthenticatorFor(type: ApiType): CredentialRotatingAuthenticator =
        when (type) {
            ApiType.CAPI -> capiAuthenticator
            else -> papiAuthenticator
        }

    /**
     * True only while the stored expiry lies in the future. A missing expiry reads as 0, so the
     * token counts as expired.
     */
    private val isTokenValid: Boolean
        get() {
            val currentTime = localCalendar.calendar().getTimeInMillis()
            val expirationTime = getTokenFetchTime()

            return expirationTime > currentTime
        }

    /**
     * The shared-id provider answers when it is on; otherwise a non-empty "oauthRefreshToken"
     * preference means one is present.
     */
    private fun hasRefreshToken() : Boolean {
        if (sharedIdContentProvider.isSharedIdEnabled()) {
            return sharedIdContentProvider.hasRefreshToken()
        }
        val oauthCredentials = appInstance.getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
        return !oauthCredentials.getString("oauthRefreshToken", "").isNullOrEmpty()
    }

    /**
     * The provider is queried first, but its answer is used only when shared id is on.
     */
    private fun getRefreshToken(): String {
        val oauthCredentials =
            appInstance.getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
        val oauthAuth = sharedIdContentProvider.getAuthentication()
        if (sharedIdContentProvider.isSharedIdEnabled()) {
            return oauthAuth?.refreshToken ?: ""
        }
        return oauthCredentials.getString(
            "oauthRefreshToken",
            "",
        ) ?: ""
    }

    /**
     * The saved expiry is the fetch time plus the token lifetime minus 30 seconds, in
     * milliseconds.
     */
    private fun storeToken(
        oauthAuth: OauthAuthentication?,
        tokenFetchTime: Long = localCalendar.calendar().getTimeInMillis(),
    ) {
        // Null authentication stores nothing and leaves the saved credentials in place.
        oauthAuth ?: return
        val ecgToken =
            oauthAuth.takeIf { isOauthEnabled } // Only continue if OAuth is enabled
        if (ecgToken != null) {
            val preExpirationInterval: Long = 30
            // For example, a lifetime of 3600 seconds gives (3600 - 30) * 1000 = 3,570,000 ms.
            var expirationInterval = (ecgToken.expirationTimeInSeconds - preExpirationInterval) * 1000
            // Any lifetime of 60 seconds or less, such as 45, gives a fixed 60,000 ms.
            if (ecgToken.expirationTimeInSeconds <= 60) {
                expirationInterval = 60 * 1000L
            }
            val oauthCredentials =
                appInstance
                    .getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)

            val editor = oauthCredentials.edit()
            // The editor is still used afterwards, so the saved credentials are removed in both
            // branches.
            if (sharedIdContentProvider.isSharedIdEnabled()) {
                sharedIdContentProvider.storeAuthentication(oauthAuth, tokenFetchTime + expirationInterval)
            } else {
                editor.putString("oauthAccessToken", ecgToken.accessToken)
                editor.putString("oauthRefreshToken", ecgToken.refreshToken)
                // The key says fetch time, but the value stored is the expiry that isTokenValid
                // and getTokenFetchTime read.
                editor.putLong("oauthTokenFetchTime", tokenFetchTime + expirationInterval)
            }
            // Remove the stored login credentials
            editor.remove("oauthUserName")
            // Once a token is saved, the plain username and password are no longer needed for the
            // login substitution.
            editor.remove("oauthUserPwd")
            editor.apply()
        }
    }

    /**
     * Resets the API client factory and the Retrofit services, but only with OAuth on.
     */
    private fun resetNetworkState() {
        if (isOauthEnabled) {
            ApiServiceFactory.resetClients()
            RetrofitServices.reset()
        }
    }

    private fun subscribeMarketingPush() {
        // The user's marketing setting is read once, when the login succeeds.
        if (DefaultAppConfig.getInstance().isMarketingPushManagerEnabled()) {
            val appConfig = DefaultAppConfig.getInstance()
            val marketingPushNotificationsManager = appConfig.marketingPushNotificationsManager
            val marketingPush = SharedPrefsNotificationSettings().isMarketingPushEnabled()
            // The push token is fetched first; the subscribe or unsubscribe call then follows that
            // setting.
            val disposable =
                marketingPushNotificationsManager
                    .fetchPushToken()
                    .flatMap {
                        getMarketingPushObservable(marketingPushNotificationsManager, marketingPush)
                    }.subscribe()
            // Kept in the composite, so dispose() stops a sync still in progress.
            disposable.addTo(disposables)
        }
    }

    /**
     * Picks the subscribe stream when marketing push is on, and the unsubscribe stream otherwise.
     */
    private fun getMarketingPushObservable(
        marketingPushNotificationsManager: MarketingPushNotificationsManager,
        marketingPush: Boolean,
    ) = if (marketingPush) {
        marketingPushNotificationsManager.subscribeToMarketingPush()
    } else {
        marketingPushNotificationsManager.unsubscribeFromMarketingPush()
    }

    /**
     * Despite its name, returns the expiry time that storeToken saved, in milliseconds.
     */
    private fun getTokenFetchTime(): Long =
        if (sharedIdContentProvider.isSharedIdEnabled()) {
            sharedIdContentProvider.getExpirationTime()
        } else {
            val oauthCredentials =
                appInstance
                    .getSharedPreferences("LoginData", android.content.Context.MODE_PRIVATE)
            // 0 when nothing is stored, so isTokenValid reports an expired token.
            val expirationTime = oauthCredentials.getLong("oauthTokenFetchTime", 0L)
            expirationTime
        }

    /*
     * Supplies the current calendar, or the stored one when useStoredCalendar is set.
     */
    class LocalCalendar(
        private val useStoredCalendar: Boolean = false,
        private val storedCalendar: Calendar = Calendar.getInstance(),
    ) {
        /**
         * With useStoredCalendar, the same Calendar instance comes back each time, so the time it
         * reports does not move on; otherwise each call gives a fresh current time.
         */
        fun calendar(): Calendar = if (useStoredCalendar) storedCalendar else Calendar.getInstance()
    }
}
