package com.ebay.app.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.networking.api.ApiRegistry;
import com.ebay.core.networking.api.Endpoint;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide settings of this installation: app version, device ids, the chosen backend
 * environment, and the debug and opt-out switches. Values that must survive a restart live in
 * the app's preferences.
 */
public class AppSettings implements com.ebay.core.interfaces.AppSettingsCoreInterface {
    public static final String PREFERENCES_NAME = "EbayPrefs";
    public static final String SECONDARY_PREFERENCES_NAME = "EbayPrefsSecondary";

    private static final String FIRST_TIME_USE_DATE = "firstTimeUseDate";
    private static final String UDID = "udid";
    private static final String MACHINE_ID = "machineId";
    private static final String ENVIRONMENT = "environment";
    private static final String DEVELOPER_MODE = "developerMode";
    private static final String QUIET_MODE = "quietMode";
    private static final String TEST_MODE = "testMode";
    private static final String TRACKING_DISABLED = "trackingDisabled";
    private static final String CRASHLYTICS_DISABLED = "crashlyticsDisabled";
    private static final String PUSH_DISABLED = "pushDisabled";
    private static final String SDK_ENABLED = "sdkEnabled";
    private static final String MIN_NOTIFICATION_PRIORITY = "minNotificationPriority";
    private static final String APP_BLOCKED = "appDisabled";
    private static final String INVITE_LINK = "inviteLink";
    private static final String INVITE_LINK_HANDLED = "inviteLinkHandled";
    private static final String PAYPAL_NUDGE_DISMISSED = "paypalNudgeDismissed";
    private static final String DEFAULT_ENVIRONMENT = "Production";

    private static AppSettings instance;

    private final Context context;
    private boolean startupTasksStarted;

    AppSettings(Context context) {
        this.context = context;
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(AppContext.getContext());
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public String getUserAgent() {
        return context.getPackageName() + "/" + getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public synchronized String getUdid() {
        String udid = preferences().getString(UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences().edit().putString(UDID, udid).apply();
        }
        return udid;
    }

    public String getMachineId() {
        return preferences().getString(MACHINE_ID, null);
    }

    public void setMachineId(String machineId) {
        preferences().edit().putString(MACHINE_ID, machineId).apply();
    }

    /**
     * The name of the backend environment in use; push registrations are kept per site.
     */
    public String getSiteId() {
        return preferences().getString(ENVIRONMENT, DEFAULT_ENVIRONMENT);
    }

    /** Chooses the backend environment by name; it applies from the next start. */
    public void setSiteId(String siteId) {
        preferences().edit().putString(ENVIRONMENT, siteId).apply();
    }

    /**
     * The backend environment in use: the registered endpoint named by the site id, else the
     * first one registered.
     */
    public Endpoint getEndpoint() {
        Map<String, Endpoint> endpoints = ApiRegistry.getInstance().getEndpoints();
        Endpoint endpoint = endpoints.get(getSiteId());
        return endpoint != null ? endpoint : endpoints.values().iterator().next();
    }

    /** The Google Analytics property of the environment in use. */
    public String getGaTrackingId() {
        return DefaultAppConfig.getInstance().getStringMap().get(getSiteId());
    }

    public Date getFirstTimeUseDate() {
        long time = preferences().getLong(FIRST_TIME_USE_DATE, 0L);
        return time == 0L ? null : new Date(time);
    }

    public void setFirstTimeUseDate(Date date) {
        preferences().edit().putLong(FIRST_TIME_USE_DATE, date.getTime()).apply();
    }

    public void markStartupTasksStarted() {
        startupTasksStarted = true;
    }

    /**
     * Tasks once started start the app themselves when they all end (the task manager's
     * completion), so a finished check starts it only while none were started.
     */
    public boolean shouldStartAppAfterTasks() {
        return !startupTasksStarted;
    }

    /**
     * False once the app was switched off for this installation.
     */
    public boolean isEnabled() {
        return !preferences().getBoolean(APP_BLOCKED, false);
    }

    public boolean isDebugBuild() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugMode() {
        return isDebugBuild();
    }

    public boolean isDebugEnabled() {
        return isDebugBuild();
    }

    public boolean isDeveloperMode() {
        return preferences().getBoolean(DEVELOPER_MODE, false);
    }

    /**
     * True when the app runs under the test runtime rather than on a device.
     */
    public boolean isTesting() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public boolean isTestMode() {
        return preferences().getBoolean(TEST_MODE, false);
    }

    public boolean isQuietModeEnabled() {
        return preferences().getBoolean(QUIET_MODE, false);
    }

    public boolean isTrackingDisabled() {
        return preferences().getBoolean(TRACKING_DISABLED, false);
    }

    public boolean isCrashlyticsDisabled() {
        return preferences().getBoolean(CRASHLYTICS_DISABLED, false);
    }

    public boolean isPushDisabled() {
        return preferences().getBoolean(PUSH_DISABLED, false);
    }

    public boolean isSdkEnabled() {
        return preferences().getBoolean(SDK_ENABLED, false);
    }

    public boolean useMinNotificationPriority() {
        return preferences().getBoolean(MIN_NOTIFICATION_PRIORITY, false);
    }

    public void markInviteLinkHandled() {
        preferences().edit().putBoolean(INVITE_LINK_HANDLED, true).apply();
    }

    public void clearInviteLink() {
        preferences().edit().remove(INVITE_LINK).apply();
    }

    /** The conversation whose PayPal action waits for the user's PayPal account to be linked. */
    public String getInviteLink() {
        return preferences().getString(INVITE_LINK, null);
    }

    public void setInviteLink(String conversationId) {
        preferences().edit().putString(INVITE_LINK, conversationId).putBoolean(INVITE_LINK_HANDLED, false).apply();
    }

    /**
     * True once the user swiped the My Ads PayPal card away.
     */
    public boolean isPaypalNudgeDismissed() {
        return preferences().getBoolean(PAYPAL_NUDGE_DISMISSED, false);
    }

    public void dismissPaypalNudge() {
        preferences().edit().putBoolean(PAYPAL_NUDGE_DISMISSED, true).apply();
    }
}
