/*
 * Stores per-type push notification IDs and the user's on/off choices in the "EbayPrefs" shared
 * preferences file. It combines these with app config flags to decide which notification types are
 * active. Each handled type maps to a fixed key in the companion. Other types are ignored on
 * write, and any stored ID for them is left out of getNotificationIds. Most types count as enabled
 * only when their config support flag is on and the stored user choice, which defaults to true, is
 * also on; P2P payment is decided by config alone. getEnabledTypes gathers these checks, and
 * isPushAvailable also requires Google Play services.
 */
package com.ebay.app.common.push

import android.content.Context
import android.content.SharedPreferences
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.notifications.models.Notification.Type.BUMP_UP
import com.ebay.app.common.notifications.models.Notification.Type.CHAT_MESSAGE
import com.ebay.app.common.notifications.models.Notification.Type.MARKETING
import com.ebay.app.common.notifications.models.Notification.Type.P2P_PAYMENT_REQUEST
import com.ebay.app.common.notifications.models.Notification.Type.SEARCH_ALERTS
import com.ebay.app.common.notifications.models.Notification.Type.WATCHLIST_FOMO
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.GooglePlayServicesManager

class SharedPrefsNotificationSettings(private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance()) : NotificationSettings {

    /**
     * One Editor is created here and reused by every write. Each write calls apply(), which
     * commits the pending change to disk asynchronously.
     */
    private var prefs: SharedPreferences = AppContext.getContext().getSharedPreferences("EbayPrefs", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor = prefs.edit()

    /**
     * Reads the stored ID of every type in Notification.Type.All and drops the empty ones. Types
     * with no stored ID therefore add nothing, and duplicate IDs collapse into a single set entry.
     */
    override fun getNotificationIds(): Set<String> {
        return Notification.Type.All.map { getNotificationId(it) }.filter { it.isNotEmpty() }.toSet()
    }

    /**
     * Example: if saved-search support is on in config and no choice has been stored,
     * SEARCH_ALERTS is added, because the stored choice defaults to true. WATCHLIST_FOMO also
     * needs the watchlist fomo config flag.
     */
    override fun getEnabledTypes(): Set<Notification.Type> {
        val types = HashSet<Notification.Type>()
        if (isSavedSearchEnabled()) types.add(Notification.Type.SEARCH_ALERTS)
        if (isBumpUpEnabled()) types.add(Notification.Type.BUMP_UP)
        if (isMessageBoxEnabled()) types.add(Notification.Type.CHAT_MESSAGE)
        if (isP2pPaymentEnabled()) types.add(Notification.Type.P2P_PAYMENT_REQUEST)
        if (isWatchlistFomoEnabled() && isFomoConfigEnabled()) types.add(Notification.Type.WATCHLIST_FOMO)

        // Marketing pushes need both the app config flag and the user preference.
        if (isMarketingPushEnabled() && isMarketingConfigEnabled()) types.add(Notification.Type.MARKETING)
        return types
    }

    /**
     * Removes the stored ID for the type. Types that have no ID key return without touching the
     * editor.
     */
    override fun clearNotificationId(type: Notification.Type) {
        when (type) {
            SEARCH_ALERTS -> editor.remove(SAVED_SEARCH_NOTIFICATION_ID).apply()
            CHAT_MESSAGE -> editor.remove(MESSAGE_BOX_NOTIFICATION_ID).apply()
            BUMP_UP -> editor.remove(BUMP_UP_NOTIFICATION_ID).apply()
            P2P_PAYMENT_REQUEST -> editor.remove(P2P_PAYMENTS_NOTIFICATION_ID).apply()
            WATCHLIST_FOMO -> editor.remove(WATCHLIST_FOMO_NOTIFICATION_ID).apply()
            MARKETING -> editor.remove(MARKETING_NOTIFICATION_ID).apply()
            else -> return
        }
    }

    /**
     * Saves the ID under the type's key. The disk write is asynchronous, but later reads through
     * prefs in the same process already see the new value.
     */
    override fun setNotificationId(type: Notification.Type, notificationId: String) {
        when (type) {
            SEARCH_ALERTS -> editor.putString(SAVED_SEARCH_NOTIFICATION_ID, notificationId).apply()
            CHAT_MESSAGE -> editor.putString(MESSAGE_BOX_NOTIFICATION_ID, notificationId).apply()
            BUMP_UP -> editor.putString(BUMP_UP_NOTIFICATION_ID, notificationId).apply()
            P2P_PAYMENT_REQUEST -> editor.putString(P2P_PAYMENTS_NOTIFICATION_ID, notificationId).apply()
            WATCHLIST_FOMO -> editor.putString(WATCHLIST_FOMO_NOTIFICATION_ID, notificationId).apply()
            MARKETING -> editor.putString(MARKETING_NOTIFICATION_ID, notificationId).apply()
            else -> return
        }
    }

    /**
     * Returns "" when nothing is stored under the key; the !! relies on that non-null default.
     */
    override fun getNotificationId(type: Notification.Type): String {
        val idKey = when (type) {
            SEARCH_ALERTS -> SAVED_SEARCH_NOTIFICATION_ID
            CHAT_MESSAGE -> MESSAGE_BOX_NOTIFICATION_ID
            BUMP_UP -> BUMP_UP_NOTIFICATION_ID
            P2P_PAYMENT_REQUEST -> P2P_PAYMENTS_NOTIFICATION_ID
            WATCHLIST_FOMO -> WATCHLIST_FOMO_NOTIFICATION_ID
            MARKETING -> MARKETING_NOTIFICATION_ID
            else -> ""
        }
        return prefs.getString(idKey, "")!!
    }

    /**
     * P2P_PAYMENT_REQUEST has no user-choice key here, so it is ignored along with other unhandled
     * types. Chat messages store their choice under MESSAGE_BOX_SHOW_NOTIFY.
     */
    override fun setPushEnabled(type: Notification.Type, enabled: Boolean) {
        val name = when (type) {
            SEARCH_ALERTS -> ENABLE_PUSH_FOR_SAVED_SEARCH
            CHAT_MESSAGE -> MESSAGE_BOX_SHOW_NOTIFY
            BUMP_UP -> ENABLE_PUSH_FOR_BUMP_UP
            WATCHLIST_FOMO -> ENABLE_PUSH_FOR_WATCHLIST_FOMO
            MARKETING -> ENABLE_PUSH_FOR_BL
            else -> return
        }
        editor.putBoolean(name, enabled).apply()
    }

    /**
     * Reports only the config gate, not the user's choice. WATCHLIST_FOMO and MARKETING follow
     * their config flags, and every other type returns true.
     */
    fun isTypeEnabled(type: Notification.Type): Boolean {
        return when (type) {
            WATCHLIST_FOMO -> isFomoConfigEnabled()
            MARKETING -> isMarketingConfigEnabled()
            else -> true
        }
    }

    /**
     * Returns false when Google Play services are missing or when no type is enabled. Because of
     * the short-circuit, getEnabledTypes runs only when services are available.
     */
    override fun isPushAvailable(): Boolean {
        val isGooglePlayServicesAvailable = GooglePlayServicesManager.getInstance().isAvailable
        return isGooglePlayServicesAvailable && getEnabledTypes().isNotEmpty()
    }

    /**
     * Each check short-circuits, so the stored choice is read only when config support is on. A
     * choice that was never stored counts as enabled.
     */
    override fun isSavedSearchEnabled(): Boolean = appConfig.isSavedSearchPushSupported() && prefs.getBoolean(ENABLE_PUSH_FOR_SAVED_SEARCH, true)
    override fun isBumpUpEnabled(): Boolean = appConfig.isBumpUpPushSupported() && prefs.getBoolean(ENABLE_PUSH_FOR_BUMP_UP, true)
    override fun isMessageBoxEnabled(): Boolean = appConfig.messageBoxConfig.isPushEnabled() && prefs.getBoolean(MESSAGE_BOX_SHOW_NOTIFY, true)
    /**
     * P2P payments have no user setting, so the config flag alone decides.
     */
    override fun isP2pPaymentEnabled(): Boolean = appConfig.p2pPaymentConfig.isEnabled()
    override fun isWatchlistFomoEnabled(): Boolean = appConfig.watchlistConfig.isFomoPushEnabled() && prefs.getBoolean(ENABLE_PUSH_FOR_WATCHLIST_FOMO, true)
    override fun isMarketingPushEnabled(): Boolean = appConfig.isMarketingPushSupported() && prefs.getBoolean(ENABLE_PUSH_FOR_BL, true)

    /**
     * Requires the Adobe config flag on top of isMarketingPushEnabled. It does not consult
     * isMarketingConfigEnabled, unlike the marketing branch of getEnabledTypes.
     */
    override fun isMarketingEnabled(): Boolean = appConfig.isAdobeCmEnabled() && isMarketingPushEnabled()

    private fun isFomoConfigEnabled(): Boolean = appConfig.watchlistConfig.isFomoEnabled()
    private fun isMarketingConfigEnabled(): Boolean = appConfig.isMarketingPushConfigEnabled()

    /**
     * These are the key names in the EbayPrefs file. Renaming any of them leaves previously stored
     * IDs and choices under the old name, where they are no longer read.
     */
    companion object {
        private const val SAVED_SEARCH_NOTIFICATION_ID = "SavedSearchNotificationId"
        private const val MESSAGE_BOX_NOTIFICATION_ID = "MessageBoxNotificationId"
        private const val BUMP_UP_NOTIFICATION_ID = "BumpUpNotificationId"
        private const val P2P_PAYMENTS_NOTIFICATION_ID = "P2pPaymentsNotificationId"
        private const val WATCHLIST_FOMO_NOTIFICATION_ID = "WatchlistFomoNotificationId"
        private const val MARKETING_NOTIFICATION_ID = "MarketingNotificationId"

        private const val ENABLE_PUSH_FOR_SAVED_SEARCH = "EnablePushNotificationForSavedSearch"
        private const val ENABLE_PUSH_FOR_MESSAGE_BOX = "EnablePushForMessageBox"
        private const val MESSAGE_BOX_SHOW_NOTIFY = "message_box_show_notify"
        private const val ENABLE_PUSH_FOR_BUMP_UP = "EnablePushNotificationForBumpUp"
        private const val ENABLE_PUSH_FOR_WATCHLIST_FOMO = "EnablePushNotificationForFavoritesFomo"
        private const val ENABLE_PUSH_FOR_BL = "EnablePushNotificationForMarketing"
    }
}
