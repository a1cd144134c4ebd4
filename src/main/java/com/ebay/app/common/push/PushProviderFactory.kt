/*
 * Hands out one shared push provider and turns incoming push payloads into message types. The
 * factory is reached through instance, which lazily takes the single object built by Holder.
 * getProvider builds a CapiPushProvider over a SharedPrefsNotificationSettings on its first call
 * and returns that same provider after that. MessageType.fromBundle reads a type string through
 * the app config's push message extractor and maps it to an enum constant.
 */
package com.ebay.app.common.push

import android.os.Bundle
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.push.providers.CapiPushProvider

class PushProviderFactory private constructor() {

    private var provider: CapiPushProvider? = null
    private val lock = Any()

    /**
     * The null check and the creation both run under lock, so concurrent first calls build only
     * one provider. The !! cannot fail because the field is set just above, inside the same lock.
     */
    fun getProvider(): CapiPushProvider {
        synchronized(lock) {
            if (provider == null) {
                provider = CapiPushProvider(SharedPrefsNotificationSettings())
            }
            return provider!!
        }
    }

    enum class MessageType {
        BUMP_UP,
        SAVED_SEARCH,
        CHAT_MESSAGE,
        P2P_PAYMENT,
        WATCHLIST_FOMO,
        MARKETING,
        ADOBE,
        UNKNOWN;

        companion object {
            fun fromBundle(bundle: Bundle): MessageType {
                val extractor = DefaultAppConfig.getInstance().pushMessageExtractor
                val type = extractor.getMessageType(bundle)

                // Numeric and word codes overlap: both "3" and "CHATMESSAGE" give CHAT_MESSAGE.
                // Any string not listed here yields UNKNOWN.
                return when (type) {
                    "1" -> BUMP_UP
                    "2" -> SAVED_SEARCH
                    "3" -> CHAT_MESSAGE
                    "4" -> P2P_PAYMENT
                    "CHATMESSAGE" -> CHAT_MESSAGE
                    "ADOBE" -> ADOBE
                    "MARKETING" -> MARKETING
                    "WATCHLISTFOMO" -> WATCHLIST_FOMO
                    else -> UNKNOWN
                }
            }
        }
    }

    interface PushSource {
        fun getDeviceToken(): String?
        fun getPushService(forceRefresh: Boolean): String?
        fun subscribe(type: Notification.Type)
        fun unsubscribe(type: Notification.Type)
        fun startListening()
        fun setEnabledTypes(types: Set<Notification.Type>)
        fun isPushMessage(bundle: Bundle): Boolean
        fun getUserId(): String
        fun getSessionId(): String
        fun getPushUrl(): String
        fun clearTokens()
        fun refresh()
    }

    companion object {
        val instance: PushProviderFactory by lazy { Holder.factory }
    }

    private object Holder {
        val factory = PushProviderFactory()
    }
}
