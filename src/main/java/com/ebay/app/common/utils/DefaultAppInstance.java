package com.ebay.app.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ebay.app.common.analytics.CrashlyticsTracker;
import com.ebay.app.common.analytics.GoogleAnalyticsTracker;
import com.ebay.app.common.apptentive.ApptentiveWrapper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.push.PushProviderFactory;
import com.ebay.app.common.push.fcm.EcgFcmMessagingService;
import com.ebay.app.common.shortcuts.DynamicShortcuts;
import com.ebay.app.messageBoxSdk.wiring.MessageBoxSetup;
import com.ebay.app.notificationCenter.utils.NotificationCenterUtils;
import com.ebay.app.search.savedSearch.manager.SavedSearchManager;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.rx.RxErrorHandler;
import com.ebay.kijiji.it.ItalyConfig;

/**
 * The app's Application class: starts the process-wide parts when the process starts.
 */
public class DefaultAppInstance extends AppContext {
    private static final String FCM_TOKEN = "fcmToken";

    public static DefaultAppInstance getInstance() {
        return (DefaultAppInstance) AppContext.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The site's configuration: every part of the app reads it through AppConfig.getInstance().
        AppConfig.setInstance(new ItalyConfig());
        RxErrorHandler.registerErrorHandler();
        CrashlyticsTracker.INSTANCE.initialize(this);
        GoogleAnalyticsTracker.initialize();
        ApptentiveWrapper.getInstance().registerCallbacks(this);
        ApptentiveWrapper.getInstance().register();
        DynamicShortcuts.getInstance(this).refreshShortcuts();
        MessageBoxSetup.initialize();
        // Push: subscribed on log-in, unsubscribed on log-out; the device's token registered now.
        PushProviderFactory.Companion.getInstance().getProvider().startListening();
        EcgFcmMessagingService.registerForPush();
        // The signed-in user's saved searches, which their alerts open, loaded now and on each log-in.
        SavedSearchManager.observeLogin();
        SavedSearchManager.refreshIfSignedIn();
        // The notification center runs while a user is signed in.
        if (NotificationCenterUtils.getInstance().isEnabled()) {
            NotificationCenterUtils.getInstance().refresh();
            UserManager.getInstance().addUserAccountListener(loggedIn -> NotificationCenterUtils.getInstance().setActive(loggedIn));
        }
    }

    /**
     * Starts the app again from its launcher activity, on a fresh task.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void setFcmToken(String token) {
        getSharedPreferences(AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(FCM_TOKEN, token).apply();
    }
}
