/*
 * Lets the user take a photo or pick gallery images and returns them to the caller. The activity
 * is a passive view: button taps, permission results and activity results all go to
 * ImagePickerPresenter, which calls back to start the camera, open the gallery, return the uris or
 * close. ImagePickerState holds the file the camera writes into, and that file's path is saved and
 * restored with the instance state. A result is either RESULT_OK with a parcelable uri list under
 * RESULT_PICKED_IMAGES, or RESULT_CANCELED.
 */
package com.belrevex.messageBox.image

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.belrevex.messageBox.layouts.PhotoSourceDialogLayout
import org.jetbrains.anko.AnkoContext
import java.io.File

/**
 * Asks whether to take a photo or to pick images from the gallery and returns the chosen images'
 * uris to the caller under RESULT_PICKED_IMAGES; closes without a result when cancelled.
 */
class ImagePickerActivity : AppCompatActivity(), ImagePickerView {

    companion object {
        private const val EXTRA_PICKED_IMAGES = "EXTRA_PICKED_IMAGES"
        private const val EXTRA_MAX_IMAGES = "EXTRA_MAX_IMAGES"
        private const val RESULT_PICKED_IMAGES = "RESULT_PICKED_IMAGES"
        /**
         * The two request codes tell the camera result apart from the gallery result in
         * onActivityResult.
         */
        private const val RC_CAMERA = 201
        private const val RC_GALLERY = 202
        private const val STATE_PHOTO = "STATE_PHOTO"

        /**
         * putParcelableArrayListExtra needs an ArrayList, so the picked list is copied into one.
         */
        fun getLaunchIntent(context: Context, pickedImages: List<Uri>, maxImages: Int): Intent =
            Intent(context, ImagePickerActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_PICKED_IMAGES, ArrayList(pickedImages))
                .putExtra(EXTRA_MAX_IMAGES, maxImages)
    }

    private val state = ImagePickerState()
    /**
     * The presenter is created lazily, on first use, and shares the same state object as the
     * activity.
     */
    private val presenter by lazy { ImagePickerPresenter(this, state) }
    private var sourceDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The source dialog is built only on first creation. After a recreation it is not shown
        // again.
        if (savedInstanceState == null) {
            showSourceDialog()
        } else {
            // Recreated while the camera was open: the photo is taken into the same file.
            state.currentPhoto = savedInstanceState.getString(STATE_PHOTO)?.let(::File)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null path is saved when no photo is in progress, and getString then gives null back,
        // so currentPhoto stays null.
        outState.putString(STATE_PHOTO, state.currentPhoto?.path)
    }

    private fun showSourceDialog() {
        // Each choice dismisses the dialog first. Dismissing does not fire the OnCancelListener,
        // so choosing a source is never reported as a cancel.
        val layout = PhotoSourceDialogLayout(
            cameraClick = { sourceDialog?.dismiss(); presenter.onTakePictureClicked() },
            galleryClick = { sourceDialog?.dismiss(); presenter.onGalleryClicked() }
        )
        // The click lambdas read sourceDialog only when clicked, by which time it has been
        // assigned here.
        sourceDialog = AlertDialog.Builder(this)
            .setView(layout.createView(AnkoContext.create(this, this as Context)))
            .setOnCancelListener { presenter.onCancelled() }
            .show()
    }

    override fun requestCameraPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun startCameraIntent(photo: File) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        val photoUri = FileProvider.getUriForFile(this, "$packageName.messagebox.fileprovider", photo)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // When no app can handle the capture intent, the presenter is told instead of the activity
        // crashing.
        try {
            startActivityForResult(intent, RC_CAMERA)
        } catch (e: ActivityNotFoundException) {
            presenter.onCameraIntentNotFound()
        }
    }

    override fun closeAndGoBack(msg: String) {
        // An empty message closes the screen without a toast.
        if (msg.isNotEmpty()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun returnImageUris(imageUris: List<String>) {
        // The string uris from the presenter are parsed back into Uri objects for the result.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_PICKED_IMAGES, ArrayList(imageUris.map { Uri.parse(it) })))
        finish()
    }

    /**
     * FEATURE_CAMERA_ANY is true for a front, back or external camera.
     */
    override fun hasCamera(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * The photo just taken is the picked image.
     */
    override fun showImagePreview(imageToPreview: File) {
        // A taken photo goes through the same path as gallery picks, as a list of one file uri.
        presenter.onImagesSelected(listOf(Uri.fromFile(imageToPreview).toString()))
    }

    override fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun openGallery() {
        // Multiple selection is allowed only when the launch intent's maximum is above 1, and the
        // maximum defaults to 1 when the extra is absent.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_IMAGES, 1) > 1)
        startActivityForResult(intent, RC_GALLERY)
    }

    override fun openAppSettings() {
        // This opens the system details page for this package.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the result code is forwarded, because the photo has already been written to the
            // file passed as EXTRA_OUTPUT.
            RC_CAMERA -> presenter.onCameraResult(resultCode)
            RC_GALLERY -> if (resultCode == Activity.RESULT_OK && data != null) {
                val clipData = data.clipData
                // clipData holds the items when several images were chosen. Otherwise the single
                // uri is in data, and listOfNotNull gives an empty list when there is none.
                val uris = if (clipData != null) {
                    (0 until clipData.itemCount).map { clipData.getItemAt(it).uri.toString() }
                } else {
                    listOfNotNull(data.data?.toString())
                }
                // The list is cut to the launch maximum, which defaults to the full list when the
                // extra is absent. For example, with 5 picked and a maximum of 3, the first 3 are
                // kept.
                presenter.onImagesSelected(uris.take(intent.getIntExtra(EXTRA_MAX_IMAGES, uris.size)))
            } else {
                presenter.onCancelled()
            }
        }
    }

    override fun onBackPressed() {
        // Back goes only to the presenter, so the default finishing does not run unless the
        // presenter closes the screen.
        presenter.onBackPressed()
    }
}
