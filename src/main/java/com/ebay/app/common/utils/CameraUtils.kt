package com.ebay.app.common.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.ebay.app.R

/**
 * Where the camera app writes a picture taken for the app.
 */
object CameraUtils {
    /**
     * A new empty file in the app's pictures folder, as a Uri the camera app may write to: a
     * content Uri of the app's file provider from Android 7.0 on (its last segment is the file's
     * name), a file Uri before.
     */
    @JvmStatic
    fun createCaptureUri(context: Context): Uri {
        val folder = Utils.getCameraFolder(context.getString(R.string.app_name))
        val file = FileCreator(folder, "IMG_", "jpg").createFile()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
