package com.ebay.app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests the runtime permissions the app uses, and tells its listeners how each
 * request ended. BaseActivity hands the system's answers to onRequestPermissionsResult.
 */
public class PermissionsChecker {
    private static final String PREFERENCES = "PermissionsChecker";
    private static PermissionsChecker instance;

    public enum PermissionType {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, 1001),
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002),
        CAMERA(Manifest.permission.CAMERA, 1003);

        private final String permission;
        private final int requestCode;

        PermissionType(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }

        public String getPermission() {
            return permission;
        }

        public int getRequestCode() {
            return requestCode;
        }

        static PermissionType fromRequestCode(int requestCode) {
            for (PermissionType type : values()) {
                if (type.requestCode == requestCode) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Hears the end of permission requests; the optional callbacks do nothing by default. */
    public interface PermissionListener {
        void onPermissionGranted(PermissionType permissionType);

        void onPermissionDenied(PermissionType permissionType, boolean permissionPermanentlyDenied);

        /** The user turned the permission down before: the app should explain why it needs it. */
        default void onShowPermissionEducation(PermissionType permissionType) {
        }

        /** The permission is about to be requested from the user. */
        default void onPermissionRequest(PermissionType permissionType) {
        }

        default void onPermissionRequestFailed(PermissionType permissionType) {
        }

        /** The user chose not to be asked again: only the system settings can grant it now. */
        default void onPermissionBlocked(PermissionType permissionType) {
        }
    }

    private final Context context;
    private final List<PermissionListener> listeners = new ArrayList<>();

    PermissionsChecker(Context context) {
        this.context = context;
    }

    public static synchronized PermissionsChecker getInstance() {
        if (instance == null) {
            instance = new PermissionsChecker(AppContext.getContext());
        }
        return instance;
    }

    public void addListener(PermissionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PermissionListener listener) {
        listeners.remove(listener);
    }

    public boolean hasPermission(PermissionType type) {
        return ContextCompat.checkSelfPermission(context, type.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(PermissionType type) {
        return hasPermission(type);
    }

    public boolean isPermissionGranted(PermissionType type) {
        return hasPermission(type);
    }

    public boolean hasLocationPermission(AppSettings appSettings) {
        return hasPermission(PermissionType.LOCATION);
    }

    public boolean wasPermissionRequested(PermissionType type) {
        return preferences().getBoolean(type.name(), false);
    }

    /** Asks the user for the permission, or reports it granted at once when it already is. */
    public void requestPermission(Activity activity, PermissionType type) {
        if (hasPermission(type)) {
            notifyGranted(type);
            return;
        }
        for (PermissionListener listener : new ArrayList<>(listeners)) {
            listener.onPermissionRequest(type);
        }
        preferences().edit().putBoolean(type.name(), true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{type.getPermission()}, type.getRequestCode());
    }

    public void requestPermissionAgain(Activity activity, PermissionType type) {
        requestPermission(activity, type);
    }

    /** Asks only when the user has not been asked before. */
    public void requestPermissionSilently(Activity activity, PermissionType type) {
        if (!hasPermission(type) && !wasPermissionRequested(type)) {
            requestPermission(activity, type);
        }
    }

    /**
     * Reports a granted permission; after an earlier refusal asks the listeners to explain the
     * need first; otherwise asks the user.
     */
    public void checkPermission(Activity activity, PermissionType type) {
        if (hasPermission(type)) {
            notifyGranted(type);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, type.getPermission())) {
            for (PermissionListener listener : new ArrayList<>(listeners)) {
                listener.onShowPermissionEducation(type);
            }
        } else {
            requestPermission(activity, type);
        }
    }

    public static void requestCameraPermission(Activity activity, boolean showEducation) {
        if (showEducation) {
            getInstance().checkPermission(activity, PermissionType.CAMERA);
        } else {
            getInstance().requestPermission(activity, PermissionType.CAMERA);
        }
    }

    /** Opens the app's page in the system settings, where a blocked permission can be granted. */
    public void promptPermissionSettings(Activity activity, PermissionType type) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionType type = PermissionType.fromRequestCode(requestCode);
        if (type == null) {
            return;
        }
        if (grantResults.length == 0) {
            for (PermissionListener listener : new ArrayList<>(listeners)) {
                listener.onPermissionRequestFailed(type);
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyGranted(type);
        } else {
            boolean permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(activity, type.getPermission());
            for (PermissionListener listener : new ArrayList<>(listeners)) {
                listener.onPermissionDenied(type, permanentlyDenied);
                if (permanentlyDenied) {
                    listener.onPermissionBlocked(type);
                }
            }
        }
    }

    private void notifyGranted(PermissionType type) {
        for (PermissionListener listener : new ArrayList<>(listeners)) {
            listener.onPermissionGranted(type);
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
