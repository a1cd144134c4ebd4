package com.belrevex.messageBox.network.ebayPictureService

import io.reactivex.Single
import java.io.File

/**
 * Uploads a picture to the picture hosting service and emits the URL it is served from.
 */
interface PictureUploader {
    fun upload(imageFile: File): Single<String>
}
