package com.belrevex.messageBox.image

import java.io.File

/**
 * What the image picker keeps across the camera round trip: the file the photo is taken into.
 */
class ImagePickerState {
    var currentPhoto: File? = null
}
