/*
 * Shows a plain list of the two picture sources and reports the pick, or a cancel, to the
 * listener. Each call to show builds a new dialog.
 */
package com.ebay.app.common.fragments.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R

/**
 * Asks where a picture comes from, the camera or the gallery, and tells the listener.
 */
class SelectImageSourceDialog(
    private val context: Context,
    private val title: String,
    private val listener: ImageSourceListener
) {

    enum class ImageSource { CAMERA, GALLERY }

    interface ImageSourceListener {
        fun onImageSourceSelected(selectedSource: ImageSource)

        fun onDialogCancelled()
    }

    fun show() {
        val sources = ImageSource.values()
        // The labels follow the order of ImageSource's constants, since the tapped index picks
        // sources[which]. Reordering either one breaks the mapping.
        val labels = arrayOf(context.getString(R.string.image_source_camera), context.getString(R.string.image_source_gallery))
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(labels) { _, which -> listener.onImageSourceSelected(sources[which]) }
            .setOnCancelListener { listener.onDialogCancelled() }
            .show()
    }
}
