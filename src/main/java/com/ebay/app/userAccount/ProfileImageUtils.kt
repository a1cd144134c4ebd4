/*
 * Helpers that turn an image picker result intent, or a capture Uri, into a file path string. They
 * return an empty string whenever no path can be found.
 */
package com.ebay.app.userAccount

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.ebay.app.R
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.Utils
import com.ebay.app.imagepicker.image_library.Image
import com.ebay.core.logging.Logger

private val TAG = "UserAccountUtils"

fun getImagePathFromIntent(data: Intent?): String {

    // Return immediately if no data received
    data ?: return ""

    // Return immediately if no image was selected from the gallery
    if (!data.hasExtra("SELECTED_IMAGES")) return ""

    // The cast is unchecked, so the extra is assumed to be a list of Image.
    val imageList = data.getSerializableExtra("SELECTED_IMAGES") as ArrayList<Image?>

    // Return immediately if the image list is empty
    if (imageList.isEmpty()) return ""

    // Only the first selected image is used; a null entry falls through to the empty result.
    imageList[0]?.let { newProfileImage ->
        Logger.debug(TAG, "Gallery Image: $newProfileImage")

        // The image is accepted only if originalFilePath is non-empty, but the value returned is
        // finalPath.
        if (newProfileImage.originalFilePath.isNotEmpty()) {
            Logger.debug(TAG, "Gallery Image original file path: $newProfileImage")
            return newProfileImage.finalPath
        }
    }

    return ""
}

fun getPathFromUri(uri: Uri?): String {
    return when {
        // On Android N and above, the raw Uri path is not used. Instead, a path is built from the
        // app name and the Uri's last segment. On older versions, the Uri's own path is returned,
        // or an empty string if that path is null.
        isNougatOrAbove() && uri != null -> getExternalCapturePath(uri)
        uri != null -> uri.path ?: ""
        else -> ""
    }
}

private fun isNougatOrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

private fun getExternalCapturePath(uri: Uri): String {
    val appName = DefaultAppInstance.getInstance().getString(R.string.app_name)
    return Utils.getExternalDirectoryPath(appName, uri.lastPathSegment)
}
