/*
 * Drives the image picker screen by turning user actions and Android callbacks into view calls,
 * keeping the camera photo file in the shared state. Taking a picture first asks for camera
 * permission if needed, then creates a file and starts the camera. The permission result and the
 * camera result both read that stored file.
 */
package com.belrevex.messageBox.image

import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager
import java.io.File
import java.io.IOException

class ImagePickerPresenter(
    private val view: ImagePickerView,
    private val state: ImagePickerState,
    private val imageHelper: ImageHelper = ImageHelper.instance
) {

    companion object {
        const val RC_HANDLE_CAMERA_PERM = 102
    }

    fun onGalleryClicked() {
        view.openGallery()
    }

    fun onTakePictureClicked() {
        // When the device has no camera, no permission is requested and the camera intent is
        // attempted directly.
        if (view.hasCamera() && !view.hasCameraPermission()) {
            view.requestCameraPermission(RC_HANDLE_CAMERA_PERM)
        } else {
            try {
                val photoFile: File = imageHelper.createImageFile()
                // Stored before launching so that onCameraResult can find the file after the
                // camera returns.
                state.currentPhoto = photoFile
                view.startCameraIntent(photoFile)
            } catch (e: IOException) {
                e.printStackTrace()
                view.closeAndGoBack("Could not create a file for the picture!")
            }
        }

    }

    fun onOpenSettingsRequested() {
        view.openAppSettings()
    }

    fun onCameraIntentNotFound() {
        view.closeAndGoBack("Cannot find camera intent!")
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored.
        if (requestCode != RC_HANDLE_CAMERA_PERM) return
        // An empty grantResults array is treated as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses a stored file or creates one now; if no file can be created, the picker
            // closes.
            val photoToPreview = state.currentPhoto ?: try {
                imageHelper.createImageFile().also { state.currentPhoto = it }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            if (photoToPreview == null) {
                view.closeAndGoBack("Could not create a file for the picture!")
                return
            }
            view.startCameraIntent(photoToPreview)
        } else {
            view.closeAndGoBack("Cannot get camera permission!")
        }
    }

    fun onCameraResult(resultCode: Int) {
        if (resultCode != RESULT_OK) {
            view.closeAndGoBack("Taking image with camera cancelled!")
        } else {
            val photoToPreview = state.currentPhoto
            // Without a stored file, the picker closes with no message instead of showing a
            // preview.
            if (photoToPreview == null) view.closeAndGoBack() else view.showImagePreview(photoToPreview)
        }
    }

    fun onBackPressed() {
        view.closeAndGoBack()
    }

    fun onImagesSelected(imageUris: List<String>) {
        view.returnImageUris(imageUris)
    }

    fun onCancelled() {
        view.closeAndGoBack()
    }
}
