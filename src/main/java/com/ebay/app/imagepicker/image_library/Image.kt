package com.ebay.app.imagepicker.image_library

import java.io.Serializable

/**
 * A picked picture: where it came from ([originalFilePath], a file path or content uri) and the
 * local file the app reads it from ([finalPath]).
 */
data class Image(val originalFilePath: String, val finalPath: String) : Serializable
