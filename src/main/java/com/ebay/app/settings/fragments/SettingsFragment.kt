/*
 * Builds the settings screen from an XML preference resource, then adds or removes entries
 * depending on login state and remote configuration flags. onCreate sets things up in a fixed
 * order. First it wires or prunes the notification toggles. Next it appends the shadow header,
 * account-details, marketing-email, payment-link and about entries to the main screen, and last it
 * adds a login or logout entry. A toggle change is stored locally, may subscribe or unsubscribe
 * with the push provider, and is reported to analytics. Marketing requests run as Rx subscriptions
 * gathered in one CompositeDisposable that onDestroy clears. Confirmation dialogs report back
 * through onClick and onDialogViewCreated, matched by dialog name.
 */
package com.ebay.app.settings.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceScreen
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.about.activities.AboutActivity
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.cache.UserProfileRepository
import com.ebay.app.common.callback.ContextHelper
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog
import com.ebay.app.common.notifications.models.Notification
import com.ebay.app.common.push.PushProviderFactory
import com.ebay.app.common.push.SharedPrefsNotificationSettings
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.p2pPayments.activities.P2pUnlinkStartActivity
import com.ebay.app.p2pPayments.activities.PayPalMarketingTutorialActivity
import com.ebay.app.p2pPayments.config.P2pPaymentConfig
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.app.settings.preferences.AboutPreference
import com.ebay.app.settings.preferences.LoginPreference
import com.ebay.app.settings.preferences.LogoutPreference
import com.ebay.app.settings.preferences.MarketingEmailClickoutPreference
import com.ebay.app.settings.preferences.MyDetailsClickoutPreference
import com.ebay.app.settings.preferences.PayPalPreference
import com.ebay.app.settings.preferences.SeparatorPreference
import com.ebay.app.settings.preferences.ShadowPreference
import com.ebay.app.userAccount.UserManager
import com.ebay.core.logging.StringUtils
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode

/**
 * Implements the dialog callbacks because the dialogs built below name this class as their
 * positive, negative and view-callback target; the checked-change listener serves the checkbox
 * inside the logout confirmation dialog.
 */
class SettingsFragment : BaseSettingsFragment(), CompoundButton.OnCheckedChangeListener, BaseDialogFragment.DialogCallback, BaseDialogFragment.DialogViewCallback {

    private lateinit var notificationCategory: PreferenceCategory
    private lateinit var logoutPreference: LogoutPreference
    /**
     * Only one of loginPreference and logoutPreference is initialized per instance, chosen by
     * login state at onCreate, and neither is set when the context is null; reading the other one
     * throws.
     */
    private lateinit var loginPreference: LoginPreference
    /**
     * Set in onCreate before any click listener that uses it is attached, so the marketing-email
     * and my-details click-outs can rely on it being initialized.
     */
    private lateinit var mCustomTabClient: ContextHelper
    /**
     * Created on first use; onDestroy clears it, which disposes any marketing request still in
     * flight, and creates an empty one if none was ever made.
     */
    private val disposables by lazy(LazyThreadSafetyMode.NONE) { CompositeDisposable() }
    /**
     * Null when the config flag is off, which turns setMarketingPushEnabled and
     * disableMarketingPush into no-ops; the flag is read once, on first access.
     */
    private val marketingPushNotificationsManager by lazy(LazyThreadSafetyMode.NONE) {
        if(DefaultAppConfig.getInstance().isMarketingPushManagerEnabled()) DefaultAppConfig.getInstance().marketingPushNotificationsManager else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCustomTabClient = ContextHelper(context!!)
        // Must run before any findPreference call, since every lookup below depends on entries
        // inflated from this resource.
        addPreferencesFromResource(R.xml.settings)
        // The unchecked cast throws if the XML has no category under this key, so the string
        // resource and the XML must agree.
        notificationCategory = findPreference(getString(R.string.notifications_category)) as PreferenceCategory

        //Load notification settings
        setupNotificationPreference(Notification.Type.SEARCH_ALERTS)
        // Each toggle is handled on its own: one that is absent from the XML is skipped, and one
        // that is hidden for its type is removed from the category.
        setupNotificationPreference(Notification.Type.BUMP_UP)
        setupNotificationPreference(Notification.Type.CHAT_MESSAGE)
        setupNotificationPreference(Notification.Type.WATCHLIST_FOMO)
        setupNotificationPreference(Notification.Type.MARKETING)
        // Each add call appends to the end of the main screen, so the call order here sets the
        // order of these sections on screen.
        addHeaderPreference()
        addAccountDetailsPreference()
        addEmailPreference()
        addPaypalPreference()
        addAboutPreference()
        // If we do not have any preferences then lets remove the preference category.
        if (notificationCategory.getPreferenceCount() < 1) {
            // Runs after every toggle has been processed; when the user is logged out, all five
            // toggles are removed, so the category disappears too.
            preferenceScreen.removePreference(notificationCategory)
        }
        // Added last, so the login or logout entry sits below every section appended above.
        if (UserManager.getInstance().isLoggedIn()) {
            setupLogoutPreference()
        } else {
            setupLoginPreference()
        }

    }

    private fun addHeaderPreference() {
        // Nothing is added while the fragment has no context, and the same holds for every add
        // method below.
        context?.run {
            (findPreference("MainPreferenceScreen") as PreferenceScreen).addPreference(ShadowPreference(this))
        }
    }

    override fun onCreateView(
            paramLayoutInflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The superclass view may be null, in which case it is returned unchanged.
        val v = super.onCreateView(paramLayoutInflater, container, savedInstanceState)
        v?.run {
            // The non-null assertion fails if the inflated layout has no list with this id.
            val lv = findViewById<ListView>(android.R.id.list)!!
            lv.setPadding(0, 0, 0, 0)
            // A divider height of zero removes the list's own dividers, so the SeparatorPreference
            // entries are the only breaks between sections.
            lv.dividerHeight = 0
        }
        return v
    }

    private fun addAccountDetailsPreference() {
        val shouldShowMyDetail = DefaultAppConfig.getInstance().isMyDetailsSettingsEnabled()
        val myDetailsClickOutUrl = DefaultAppConfig.getInstance().myDetailsSettingsClickOutUrl
        // The entry needs three things: the flag on, a non-empty URL and a logged-in user; if any
        // is missing, nothing is added.
        if (!shouldShowMyDetail || myDetailsClickOutUrl.isEmpty()) {
            return
        } else if (UserManager.getInstance().isLoggedIn()) {
            val screen = findPreference("MainPreferenceScreen") as PreferenceScreen
            context?.run {
                val myDetailsSeparator = SeparatorPreference(this)
                // Disabled and not selectable, so the separator cannot be tapped or focused.
                myDetailsSeparator.isEnabled = false
                myDetailsSeparator.isSelectable = false
                screen.addPreference(myDetailsSeparator)

                val accountDetailsPreference = MyDetailsClickoutPreference(this)
                screen.addPreference(accountDetailsPreference)

                // The click does not open the URL itself; it shows the "editMyDetails" dialog, and
                // onClick opens the URL only for the positive button.
                accountDetailsPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    val postAdClietConfig = DefaultPostConfig.get()
                    ConfirmationDialog
                            .DialogBuilder("editMyDetails")
                            .setNegativeButton(getString(postAdClietConfig.getMyDetailsDialogNegativeButtonText()))
                            .setPositiveButton(getString(postAdClietConfig.getMyDetailsDialogPositiveButtonText()))
                            .setPositiveTarget(this@SettingsFragment.javaClass)
                            .setTitle(getString(postAdClietConfig.getMyDetailsDialogTitle()))
                            .setMessage(getString(postAdClietConfig.getMyDetailsDialogMessage()))
                            .setArguments(Bundle())
                            .build()
                            .show(activity as FragmentActivity, (activity as FragmentActivity).supportFragmentManager)
                    // Returning true marks the click as handled.
                    true
                }
            }
        }
    }

    private fun addEmailPreference() {
        val shouldShowEmailPreference = DefaultAppConfig.getInstance().isMarketingEmailSettingsEnabled()
        val emailClickOutUrl = DefaultAppConfig.getInstance().marketingEmailSettingsClickOutUrl
        // Uses the same gating as the my-details entry: enabled flag, non-empty URL and a
        // logged-in user.
        if (!shouldShowEmailPreference || emailClickOutUrl.isEmpty()) {
            return
        } else if (UserManager.getInstance().isLoggedIn()) {
            context?.run {
                val screen = findPreference("MainPreferenceScreen") as PreferenceScreen
                val separator = SeparatorPreference(this)
                separator.isEnabled = false
                separator.isSelectable = false
                screen.addPreference(separator)

                val marketingEmailPreference = MarketingEmailClickoutPreference(this)
                screen.addPreference(marketingEmailPreference)

                marketingEmailPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // Launches the URL captured when the screen was built, not a fresh config
                    // read.
                    mCustomTabClient.launchUrl(emailClickOutUrl)
                    true
                }
            }
        }
    }

    private fun addPaypalPreference() {
        val myAdProfileEnabled = UserManager.getInstance().isLoggedIn() && P2pPaymentConfig.get().isEnabled();
        // The screen is looked up before the early return; the cast fails if the XML lacks this
        // key, even when no entry is added.
        val screen = findPreference("MainPreferenceScreen") as PreferenceScreen

        if (!myAdProfileEnabled) {
            return
        }

        context?.run {
            val paypalSeparatorlink = SeparatorPreference(this)
            paypalSeparatorlink.isEnabled = false
            paypalSeparatorlink.isSelectable = false
            screen.addPreference(paypalSeparatorlink)

            val paypalPreference = PayPalPreference(this)
            screen.addPreference(paypalPreference)

            // Read once from the cached profile; the title, subtitle and click target all use this
            // snapshot for the fragment's lifetime.
            val isPaypalLinked = isP2pPaypalLinked()
            // Worked cases: linked with unlink disabled gives the connected title, a hidden
            // subtitle and a disabled entry. Linked with unlink enabled gives the default title,
            // the linked subtitle and opens P2pUnlinkStartActivity. Not linked gives the default
            // title, the unlinked subtitle and opens the tutorial activity.
            val title = getString(if (isPaypalLinked && !P2pPaymentConfig.get().isUnlinkEnabled()) R.string.link_paypal_setting_title_connected else R.string.link_paypal_setting_title)
            val subtitle = getString(if (isPaypalLinked && P2pPaymentConfig.get().isUnlinkEnabled()) R.string.link_paypal_setting_action_linked else R.string.link_paypal_setting_action_unlinked)

            paypalPreference.setTitle(title)
            paypalPreference.setSubtitle(subtitle)

            // A linked account that cannot be unlinked here is shown as connected and disabled
            if (isPaypalLinked && !P2pPaymentConfig.get().isUnlinkEnabled()) {
                paypalPreference.setSubtitleVisibility(View.GONE)
                paypalPreference.setChevronVisibility(View.GONE)
                paypalPreference.setShouldDisableView(true)
                paypalPreference.isEnabled = false
                // Returns before any click listener is set, so the disabled entry has no click
                // action.
                return
            }

            paypalPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                if (!isPaypalLinked) {
                    // The link-begin event is sent only when starting a link, not when opening the
                    // unlink flow.
                    trackP2pLinkBegin()
                }

                val intent: Intent
                if (isPaypalLinked) {
                    intent = Intent(this@SettingsFragment.context, P2pUnlinkStartActivity::class.java)
                } else {
                    intent = Intent(this@SettingsFragment.context, PayPalMarketingTutorialActivity::class.java)
                }

                this@SettingsFragment.startActivity(intent)
                true
            }
        }
    }

    private fun addAboutPreference() {
        context?.run {
            val screen = findPreference("MainPreferenceScreen") as PreferenceScreen

            val separator = SeparatorPreference(this)
            separator.isEnabled = false
            separator.isSelectable = false
            screen.addPreference(separator)

            val aboutPreference = AboutPreference(this)
            aboutPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                gotoActivity(AboutActivity::class.java)
                true
            }
            screen.addPreference(aboutPreference)
        }
    }

    private fun trackP2pLinkBegin() {
        AnalyticsTracker()
                .setCategory("Settings")
                .setLabel("origin=Settings")
                .sendEvent("P2PPaymentLinkBegin")
    }

    private fun isP2pPaypalLinked(): Boolean {
        // Defaults to false when no user id is available or no profile is cached for it.
        var isPaypalLinked = false
        val authenticatedUserId = UserManager.getInstance().loggedInUserId
        if (!StringUtils.isBlank(authenticatedUserId)) {
            // Works from the repository's cached profile, so the result is only as current as that
            // cache.
            val userProfile = UserProfileRepository.getInstance().getUserProfile(authenticatedUserId)
            if (userProfile != null) {
                isPaypalLinked = userProfile.isP2pPaypalLinked()
            }
        }

        return isPaypalLinked
    }

    private fun setupNotificationPreference(type: Notification.Type) {
        // A type with no matching key yields null, and the whole setup is skipped.
        val preference = findNotificationPreference(type)
        preference?.run {
            //Enable / Disable preference based on notification type and forced config
            if (UserManager.getInstance().isLoggedIn()) {
                // Each shown type has its own config switch; for example, CHAT_MESSAGE follows the
                // message box push flag instead of the app config. The else branch throws, but
                // onCreate passes only the five types handled here.
                val shouldShowForType = when (type) {
                    Notification.Type.SEARCH_ALERTS -> DefaultAppConfig.getInstance().isSearchAlertsNotificationEnabled()
                    Notification.Type.BUMP_UP -> DefaultAppConfig.getInstance().isBumpUpNotificationEnabled()
                    Notification.Type.CHAT_MESSAGE -> DefaultMessageBoxConfig.get().isPushEnabled()
                    Notification.Type.WATCHLIST_FOMO -> DefaultAppConfig.getInstance().getWatchlistConfig().isFomoNotificationEnabled()
                    Notification.Type.MARKETING -> DefaultAppConfig.getInstance().isMarketingNotificationEnabled()
                    else -> throw UnsupportedOperationException("This push type cannot be initialized here")
                }

                if (shouldShowForType) {
                    setupNotificationToggle(this, type)
                } else {
                    notificationCategory.removePreference(this)
                }
            } else {
                // Logged-out users never see notification toggles, whatever the config says.
                notificationCategory.removePreference(this)
            }

        }
    }

    private fun setupNotificationToggle(preference: Preference, type: Notification.Type) {
        // Returning true at the end lets the Preference store the new checked value. A value that
        // is not exactly Boolean true counts as disabled.
        preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, value ->

            val enabled = value == true

            val prefs = SharedPrefsNotificationSettings()
            // The new choice is always stored locally first. The push provider is contacted only
            // if isTypeEnabled then reports the type as enabled.
            prefs.setPushEnabled(type, enabled)

            if (prefs.isTypeEnabled(type)) {
                val provider = PushProviderFactory.instance.getProvider()
                if (enabled) {
                    provider.subscribe(type)
                } else {
                    provider.unsubscribe(type)
                }
            }

            // Marketing pushes also update the user's marketing subscription
            if (type == Notification.Type.MARKETING) {
                // Services stay opted in while marketing follows the toggle, so switching
                // marketing off sends services=true and marketing=false.
                setMarketingPushEnabled(true, enabled)
            }

            // CHAT_MESSAGE and BUMP_UP share one event name, so analytics cannot tell those two
            // toggles apart.
            var tep = ""
            when (type) {
                Notification.Type.CHAT_MESSAGE,
                Notification.Type.BUMP_UP -> tep = "NotificationToggle"

                Notification.Type.WATCHLIST_FOMO -> tep = "WatchlistFomoNotificationToggle"

                Notification.Type.SEARCH_ALERTS -> tep = "AlertNotificationToggle"

                Notification.Type.MARKETING -> tep = "MarketingNotificationToggle"

                else -> {}
            }

            // For example, switching the search-alert toggle off sends "AlertNotificationToggle"
            // with label "enabled=No;"; a type with no mapped event sends nothing.
            if (!tep.isEmpty()) {
                var l = "enabled="
                if (enabled) {
                    l += "Yes;"
                } else {
                    l += "No;"
                }

                AnalyticsTracker()
                        .setCategory("Settings")
                        .setLabel(l)
                        .sendEvent(tep)
            }

            true
        }
    }

    private fun findNotificationPreference(type: Notification.Type): Preference? {
        // These keys must match the XML; any type not listed returns null.
        return when (type) {
            Notification.Type.BUMP_UP -> findPreference("EnablePushNotificationForBumpUp")
            Notification.Type.MARKETING -> findPreference("EnablePushNotificationForMarketing")
            Notification.Type.SEARCH_ALERTS -> findPreference("EnablePushNotificationForSavedSearch")
            Notification.Type.WATCHLIST_FOMO -> findPreference("EnablePushNotificationForFavoritesFomo")
            Notification.Type.CHAT_MESSAGE -> findPreference("message_box_show_notify")
            else -> null
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including a return from an activity opened from this screen.
        AnalyticsTracker().sendScreenView("Settings")
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes subscriptions that are still pending, such as the marketing disable
        // started by logout, while leaving the composite usable.
        disposables.clear()
    }

    private fun setupLoginPreference() {
        context?.run {
            loginPreference = LoginPreference(this)
            // Logs the sign-in choice before navigating, so the event is recorded even if
            // navigation fails.
            loginPreference.setButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnalyticsTracker()
                            .addCustomParams("loginType=SignIn;")
                            .setLabel("Settings")
                            .sendEvent("LoginRegChoice")
                    gotoLoginActivity(HomeActivity::class.java)
                }
            })
            preferenceScreen.addPreference(loginPreference)
        }
    }

    private fun setupLogoutPreference() {
        context?.run {
            logoutPreference = LogoutPreference(this)
            val logoutPreferenceTitle = getString(R.string.LogoutFormatMessage)

            val loggedInUserEmail = UserManager.getInstance().loggedInUsername

            // The resource string must hold one format placeholder, which is filled with the
            // logged-in username.
            logoutPreference.setLogoutMessage(String.format(logoutPreferenceTitle, loggedInUserEmail))
            logoutPreference.setButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnalyticsTracker().setCategory("Settings").sendEvent("LogoutBegin")
                    // Confirmation is shown only when the config enables it and the stored
                    // "DontConfirmLogout" flag is false. The flag defaults to false until
                    // onCheckedChanged writes it.
                    if (DefaultAppConfig.getInstance().isLogoutConfirmationEnabled() && !mContext.getSharedPreferences("EbayPrefs", Context.MODE_PRIVATE).getBoolean("DontConfirmLogout", false)) {
                        showLogoutConfirmation()
                    } else {
                        performLogout()
                    }
                }
            })
            preferenceScreen.addPreference(logoutPreference)
        }
    }

    private fun showLogoutConfirmation() {
        var tmpTitle: String = getString(R.string.ConfirmLogoutTitle)
        var tmpMessage: String = getString(R.string.ConfirmLogoutMessage)
        // The checkbox label travels in the dialog's argument bundle and is applied in
        // onDialogViewCreated, which receives that bundle back.
        val tmpCheckboxText: String = getString(R.string.NeverAgain);
        val tmpPositiveText: String = getString(R.string.OK)
        val tmpNegativeText: String = getString(R.string.Cancel)
        // The message resource is formatted with the brand name string.
        tmpMessage = String.format(tmpMessage, getString(R.string.brand_name))
        val tmpBundle = Bundle()
        tmpBundle.putString("checkboxText", tmpCheckboxText)
        // The name "mConfirmLogout" ties this dialog to its branches in onClick and
        // onDialogViewCreated; changing it here breaks both.
        ConfirmationDialog
                .DialogBuilder("mConfirmLogout")
                .setTitle(tmpTitle)
                .setMessage(tmpMessage)
                .setPositiveButton(tmpPositiveText)
                .setPositiveTarget(this.javaClass)
                .setNegativeButton(tmpNegativeText)
                .setNegativeTarget(this.javaClass)
                .setLayout(R.layout.checkbox)
                .setViewCallback(this.javaClass)
                .setArguments(tmpBundle)
                .build()
                .show(activity as FragmentActivity, (activity as FragmentActivity).supportFragmentManager)
    }

    private fun performLogout() {
        // Marketing push is turned off before the logout call; the request runs in the background
        // and is held in disposables.
        disableMarketingPush()
        hideProgressBar()
        logoutAndGoToHome(AnalyticsTracker().setCategory("Settings"))
    }

    /**
     * This method will trigger API which will update user marketing push preferences.
     * @param services true; which means user has opted in to receive service push notifications.
     * @param marketing marketing push notification flag sent by user.
     */
    private fun setMarketingPushEnabled(services: Boolean, marketing: Boolean) {
        marketingPushNotificationsManager?.let { manager ->
            val subscriptionsMap = mapOf("services" to services.toString(), "marketing" to marketing.toString())

            // Enabling or disabling marketing push comes first, and only its result triggers
            // updateSubscriptions with the map, through flatMap.
            val disposable =
                    if (marketing) manager.enableMarketingPush()
                            .flatMap { return@flatMap manager.updateSubscriptions(subscriptionsMap)
                            }
                            .subscribe()
                    else manager.disableMarketingPush()
                            .flatMap { return@flatMap manager.updateSubscriptions(subscriptionsMap)
                            }
                            .subscribe()
            // Kept in the composite so onDestroy can dispose it.
            disposable.addTo(disposables)
        }
    }

    /**
     * This method disables marketing push for user upon logout.
     */
    private fun disableMarketingPush() {
        marketingPushNotificationsManager?.let {
            // Disables marketing push only; unlike setMarketingPushEnabled, no subscription map is
            // sent.
            it.disableMarketingPush().subscribe().addTo(disposables)
        }
    }

    override fun onClick(dialogName: String, tmpPosition: Int, callbackObject: Bundle) {
        when (dialogName) {
            "mConfirmLogout" -> if (tmpPosition == DialogInterface.BUTTON_POSITIVE) {
                performLogout()
            } else {
                AnalyticsTracker().setCategory("Settings").sendEvent("LogoutCancel")
            }

            "editMyDetails" -> {
                if (tmpPosition == DialogInterface.BUTTON_POSITIVE) {
                    // Reads the URL from config when the button is pressed, not the value seen
                    // when the entry was built.
                    DefaultAppConfig.getInstance().myDetailsSettingsClickOutUrl.let {
                        mCustomTabClient.launchUrl(it)
                    }
                }
            }

        }
    }

    override fun onDialogViewCreated(dialogName: String, view: View, callbackObject: Bundle) {
        // Only the logout dialog has a custom view here; views from other dialog names are left
        // alone.
        if ("mConfirmLogout" == dialogName) {
            val checkboxText = callbackObject.getString("checkboxText")
            // Assumes the checkbox layout given to the builder contains this id; the assertion
            // fails otherwise.
            val checkbox = view.findViewById<CheckBox>(R.id.checkbox)!!
            checkbox.text = checkboxText
            checkbox.setOnCheckedChangeListener(this)
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val prefs = activity!!.getSharedPreferences("EbayPrefs", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Written at once on every toggle, so checking the box and then pressing Cancel still
        // skips future confirmations. apply persists the value asynchronously.
        editor.putBoolean("DontConfirmLogout", isChecked)
        editor.apply()
    }
}
