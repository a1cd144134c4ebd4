/*
 * Collects the picker options through chainable setters and turns them into an intent for
 * ImagePickerActivity. That intent is started from an activity or a fragment with the caller's
 * request code.
 */
package com.ebay.app.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ebay.app.imagepicker.image_library.Image

/**
 * Opens the picture picker; the result intent carries the picked pictures as an
 * ArrayList<Image> under "SELECTED_IMAGES".
 */
class ImagePickerBuilder {

    /**
     * The defaults give a single picture, with no multiple selection and no camera.
     */
    private var limit = 1
    private var multiSelect = false
    private var showCameraOption = false
    private var selectedItems: List<Image> = emptyList()

    fun setLimit(limit: Int): ImagePickerBuilder = apply { this.limit = limit }

    fun setMultiSelect(multiSelect: Boolean): ImagePickerBuilder = apply { this.multiSelect = multiSelect }

    fun setShowCameraOption(showCameraOption: Boolean): ImagePickerBuilder = apply { this.showCameraOption = showCameraOption }

    /**
     * Pictures already chosen; they count against the limit.
     */
    fun setSelectedItems(selectedItems: List<Image>): ImagePickerBuilder = apply { this.selectedItems = selectedItems }

    /**
     * The result comes to the activity's onActivityResult with this request code.
     */
    fun start(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(createIntent(activity), requestCode)
    }

    /** The result goes to the fragment's onActivityResult. */
    fun start(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode)
    }

    /**
     * The activity gets the room that is left, not the full limit: a limit of 5 with 2 pictures
     * already selected passes 3. The selected pictures themselves are not sent, only their count.
     */
    private fun createIntent(context: Context): Intent =
        Intent(context, ImagePickerActivity::class.java)
            .putExtra(ImagePickerActivity.EXTRA_LIMIT, limit - selectedItems.size)
            .putExtra(ImagePickerActivity.EXTRA_MULTI_SELECT, multiSelect)
            .putExtra(ImagePickerActivity.EXTRA_CAMERA, showCameraOption)
}
