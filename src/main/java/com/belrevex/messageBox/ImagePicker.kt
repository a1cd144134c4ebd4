/*
 * Declares sending images from a fragment under a request code and reading the resulting URIs,
 * which may be null.
 */
package com.belrevex.messageBox

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

interface ImagePicker {

    fun sendImages(fragment: Fragment, imageUris: List<Uri>, requestCode: Int)

    fun extractImageUris(requestCode: Int, resultCode: Int, data: Intent?): List<Uri>?
}
