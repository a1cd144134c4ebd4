package com.ebay.app.common.location

import android.app.Activity
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.permissions.PermissionsChecker

object LocationSettingsHelper {
    /**
     * Create a dialog ([ConfirmationDialog]) which offers the user to open the location settings.
     *
     * @param listenerClass The [BaseDialogFragment.DialogCallback] callback to handle a response from the dialog.
     *
     * @return Returns a [ConfirmationDialog] which can be displayed.
     */
    fun createLocationSettingsDialog(listenerClass: Class<out BaseDialogFragment.DialogCallback>): ConfirmationDialog =
            with(DefaultAppInstance.getInstance()) {
                // The same listener class handles both buttons, so the callback has to tell
                // positive from negative itself. The tag string identifies this dialog.
                ConfirmationDialog.DialogBuilder("LOCATION_SETTINGS_DIALOG")
                        .setTitle(getString(R.string.locationSettingsDialogTitle))
                        .setMessage(getString(R.string.locationSettingsDialogMessage))
                        .setPositiveButton(getString(R.string.Settings))
                        .setPositiveTarget(listenerClass)
                        .setNegativeButton(getString(R.string.Cancel))
                        .setNegativeTarget(listenerClass)
                        .build()
            }

    /**
     * userRequested chooses an explicit permission request over a silent one. The return type is
     * whatever PermissionsChecker returns, inferred from both branches.
     */
    fun requestLocationPermission(activity: Activity, userRequested: Boolean) = if (userRequested) {
        PermissionsChecker.getInstance().requestPermission(activity, PermissionsChecker.PermissionType.LOCATION)
    } else {
        PermissionsChecker.getInstance().requestPermissionSilently(activity, PermissionsChecker.PermissionType.LOCATION)
    }
}
