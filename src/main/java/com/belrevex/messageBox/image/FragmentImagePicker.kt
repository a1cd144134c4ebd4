/*
 * Starts the image picker screen for a fragment and reads its result back, matching results by the
 * request code RESULT_PICK_IMAGE.
 */
package com.belrevex.messageBox.image

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.ImagePicker

class FragmentImagePicker: ImagePicker {

    companion object {
        const val RESULT_PICK_IMAGE = 1501
    }

    override fun sendImages(fragment: Fragment, pickedImages: List<Uri>, maxImages: Int) {
        fragment.activity?.apply {
            fragment.startActivityForResult(ImagePickerActivity.getLaunchIntent(this, pickedImages, maxImages), RESULT_PICK_IMAGE)
            overridePendingTransition(0, 0)
        }
    }

    override fun extractImageUris(requestCode: Int, resultCode: Int, intent: Intent?): List<Uri>? {
        return when {
            // Returns an empty list when a successful result has no intent or extra, and null for
            // other requests or non-OK results, so callers can tell these cases apart.
            requestCode == RESULT_PICK_IMAGE && resultCode == RESULT_OK -> intent?.getParcelableArrayListExtra<Uri>("RESULT_PICKED_IMAGES") ?: emptyList()
            else -> null
        }
    }
}
