/*
 * A singleton is built on the first getInstance call with the app context and runs refreshStatus
 * at once. refreshStatus derives the status from the package manager (package missing, disabled or
 * usable). It then pushes one event into each BehaviorSubject, so a subscriber that joins later
 * still gets the latest event. The version helpers read the same package's info.
 */
package com.ebay.app.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ebay.app.common.startup.SplashTaskState;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Knows whether Google Play services are installed and usable on this device. Each status
 * refresh is announced on two streams that keep their latest event: gPlayServicesSet (the status
 * is known) and gPlayServicesError (the check has completed; the splash then decides what to do
 * with an unusable status). Codes are those of Play services' ConnectionResult.
 */
public class GooglePlayServicesManager {
    public static final String PACKAGE_NAME = "com.google.android.gms";
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    private static GooglePlayServicesManager instance;

    private final Context context;
    private final BehaviorSubject<SplashTaskState.TaskSkipped> setSubject = BehaviorSubject.create();
    private final BehaviorSubject<SplashTaskState> errorSubject = BehaviorSubject.create();
    /**
     * Reads as missing until refreshStatus runs, which getInstance does before returning the
     * instance.
     */
    private int status = SERVICE_MISSING;

    GooglePlayServicesManager(Context context) {
        this.context = context;
    }

    public static synchronized GooglePlayServicesManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayServicesManager(AppContext.getContext());
            // Refreshing here means both streams already hold an event when the instance is first
            // handed out.
            instance.refreshStatus();
        }
        return instance;
    }

    public Observable<SplashTaskState.TaskSkipped> getGPlayServicesSet() {
        // Handed out as an Observable so callers can subscribe but cannot push events.
        return setSubject;
    }

    public Observable<SplashTaskState> getGPlayServicesError() {
        return errorSubject;
    }

    public void refreshStatus() {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            status = SERVICE_MISSING;
        } else if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            status = SERVICE_DISABLED;
        } else {
            status = SUCCESS;
        }
        // Both events are sent whatever the status; subscribers learn the result from isAvailable
        // or getStatus.
        setSubject.onNext(SplashTaskState.TaskSkipped.INSTANCE);
        errorSubject.onNext(SplashTaskState.TaskCompleted.INSTANCE);
    }

    public boolean isAvailable() {
        return status == SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        switch (status) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_MISSING:
                return "SERVICE_MISSING";
            case SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            default:
                // Any other code is shown by number, e.g. 9 gives "UNKNOWN_ERROR_CODE(9)".
                return "UNKNOWN_ERROR_CODE(" + status + ")";
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(AppContext.getContext());
        // Without the package the version name is "" and the version code is 0.
        return info != null ? info.versionName : "";
    }

    public static long getVersionCode() {
        PackageInfo info = getPackageInfo(AppContext.getContext());
        return info != null ? info.getLongVersionCode() : 0L;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A NameNotFoundException means the package is not installed, and the null it gives is
            // read as SERVICE_MISSING.
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
