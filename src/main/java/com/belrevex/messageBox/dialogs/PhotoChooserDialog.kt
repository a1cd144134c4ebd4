/*
 * Builds and immediately shows a dialog for choosing between camera and gallery, so calling create
 * both constructs the object and puts the dialog on screen. Both buttons in the custom layout
 * dismiss the dialog before running the caller's callback. Cancelling runs onCancel first and then
 * dismisses.
 */
package com.belrevex.messageBox.dialogs

import android.content.Context
import android.content.DialogInterface
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.PhotoSourceDialogLayout
import org.jetbrains.anko.alert

class PhotoChooserDialog private constructor(
    private val context: Context,
    private val cameraClick: () -> Unit,
    private val galleryClick: () -> Unit,
    private val onCancel: () -> Unit
) {
    /**
     * This is lateinit because the button lambdas capture it before alert(...).show() returns.
     * They only read it after a tap, and by then it has been assigned.
     */
    private lateinit var dialog: DialogInterface

    init {
        dialog = context.alert {
            customView = PhotoSourceDialogLayout(
                cameraClick = { dialog.dismiss(); cameraClick() },
                galleryClick = { dialog.dismiss(); galleryClick() }
            ).view(context)
            onCancelled {
                onCancel()
                dialog.dismiss()
            }
        }.show()
    }

    companion object {
        fun create(
            context: Context,
            cameraClick: () -> Unit,
            galleryClick: () -> Unit,
            onCancel: () -> Unit ): PhotoChooserDialog {
            return PhotoChooserDialog(
                context,
                cameraClick,
                galleryClick,
                onCancel
            )
        }
    }
}
