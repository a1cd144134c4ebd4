package com.ebay.app.common.utils;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.Locale;

/**
 * The application object, reachable from anywhere as a Context and as a ResourceRetriever. It is
 * set when the process creates the application, before any activity, service or receiver runs.
 */
public class AppContext extends Application implements ResourceRetriever {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getContext() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getApplication() {
        return instance;
    }

    public static ResourceRetriever getResourceRetriever() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    @Override
    public String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(resId, quantity, formatArgs);
    }

    /**
     * The name of the country the app serves, in the user's language, from the app's locale.
     */
    public String getCountryName() {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        return locale.getDisplayCountry();
    }

    /**
     * A service that has finished its work is stopped, so the process no longer keeps it running.
     */
    public void releaseService(Service service) {
        stopService(new Intent(this, service.getClass()));
    }
}
