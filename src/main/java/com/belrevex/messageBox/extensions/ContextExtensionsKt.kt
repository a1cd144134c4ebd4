/*
 * Provides Context helpers for the clipboard, theme colour lookup, camera permission checks,
 * context unwrapping and a dark-styled toast. The two permission helpers answer different
 * questions: whether the camera is declared in the manifest, and whether it is granted at runtime.
 */
package com.belrevex.messageBox.extensions

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.PermissionChecker
import com.belrevex.messageBox.R
import org.jetbrains.anko.textColor

internal fun Context.copyToClipboard(text: String) {
    // The safe cast makes the copy do nothing when no clipboard service is returned.
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip = ClipData.newPlainText("", text)
    clipboard?.setPrimaryClip(clip)
}

internal fun Context.getColorFromAttr(
    attr: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.data
}

internal fun Context.hasCameraPermissionInManifest() =
    hasPermissionInManifest(Manifest.permission.CAMERA)

/**
 * Scans the app's own requested permissions from its package info. It returns false when the list
 * is null or empty, when the permission is absent, or when the package is not found.
 */
private fun Context.hasPermissionInManifest(permission: String): Boolean {
    val packageName = this.packageName
    try {

        val packageInfo =
            this.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        val declaredPermissions = packageInfo.requestedPermissions
        if (declaredPermissions != null && declaredPermissions.isNotEmpty()) {
            for (p in declaredPermissions) {
                if (p == permission) return true
            }
        }

    } catch (e: PackageManager.NameNotFoundException) {
        return false
    }

    return false
}

/**
 * This is the runtime grant check, which is separate from the manifest declaration checked above.
 */
internal fun Context.isCameraPermissionGranted() =
    PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED

// Unwraps theme wrappers until an Activity or a plain context is reached
internal fun Context.unwrapContext(): Context {
    // An Activity is returned as is. Platform and AppCompat theme wrappers are peeled recursively
    // through nested layers, and any other context is returned unchanged.
    var context = this
    if (context !is Activity) {
        context = when (context) {
            is ContextThemeWrapper -> context.baseContext.unwrapContext()
            is androidx.appcompat.view.ContextThemeWrapper -> context.baseContext.unwrapContext()
            else -> context
        }
    }
    return context
}

internal fun Context.darkToast(text: String, duration: Int) =
    Toast.makeText(this, text, duration).apply {
        // The toast's view is nullable, so the background and text styling are skipped when there
        // is no view.
        view?.apply {
            setBackgroundResource(R.drawable.mb_dark_toast_background)
            findViewById<TextView>(android.R.id.message)?.apply {
                // -1 as an ARGB int is opaque white.
                textColor = -1
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                // These padding values are raw pixels, not dp.
                setPadding(16, 0, 16, 0)
            }
        }
    }.show()
