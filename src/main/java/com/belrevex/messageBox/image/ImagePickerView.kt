/*
 * Operations the picker presenter calls on its screen; closeAndGoBack defaults to an empty message
 * for silent closes.
 */
package com.belrevex.messageBox.image

import java.io.File

interface ImagePickerView {
    fun requestCameraPermission(requestCode: Int)
    fun startCameraIntent(photo: File)
    fun closeAndGoBack(msg: String = "")
    fun returnImageUris(imageUris: List<String>)
    fun hasCamera(): Boolean
    fun showImagePreview(imageToPreview: File)
    fun hasCameraPermission(): Boolean
    fun openGallery()
    fun openAppSettings()
}
