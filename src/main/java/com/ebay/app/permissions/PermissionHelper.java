package com.ebay.app.permissions;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Tells the user why a permission they turned down is needed. When the app may no longer ask for
 * it, the message offers the system settings, where it can still be granted.
 */
public class PermissionHelper {

    public void showPermissionDenied(BaseActivity activity, PermissionsChecker.PermissionType type, boolean userPermitted) {
        Snackbar snackbar = Snackbar.make(activity.getRootView(),
                activity.getString(getRationale(type), activity.getString(R.string.brand_name)), Snackbar.LENGTH_LONG);
        if (!userPermitted) {
            snackbar.setAction(R.string.GoToSettings, view -> activity.goToSystemSettings());
        }
        snackbar.show();
    }

    private int getRationale(PermissionsChecker.PermissionType type) {
        switch (type) {
            case CAMERA:
                return R.string.camera_permission_rationale;
            case LOCATION:
                return R.string.LocationPermissionEducationFilterDialog;
            case STORAGE:
            default:
                return R.string.storage_permission_rationale;
        }
    }
}
