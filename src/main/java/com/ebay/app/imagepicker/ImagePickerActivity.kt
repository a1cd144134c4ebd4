/*
 * Hands the request to the system content picker, with the camera offered beside it when asked,
 * and answers the caller once the picker returns. Each returned uri, up to the limit extra, is
 * copied into a new temp file in cacheDir. When no uri comes back, a camera bitmap is saved as a
 * JPEG instead. The caller gets the list of Image pairs (source, local path); a cancelled pick, or
 * one without a data intent, returns RESULT_CANCELED.
 */
package com.ebay.app.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.ebay.app.imagepicker.image_library.Image
import java.io.File
import java.io.FileOutputStream

/**
 * Lets the user pick pictures with the system picker (and, when asked, the camera), copies them
 * into the app's cache and returns them under "SELECTED_IMAGES".
 */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the picker is already running and its result still arrives in
        // onActivityResult, so it is not started a second time.
        if (savedInstanceState != null) return
        val limit = intent.getIntExtra(EXTRA_LIMIT, 1)
        // Multiple selection is asked for only when more than one picture may be picked and the
        // caller enabled it; a limit of 1 always gives a single pick.
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1 && intent.getBooleanExtra(EXTRA_MULTI_SELECT, false))
        val chooser = Intent.createChooser(pick, null)
        if (intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)))
        }
        startActivityForResult(chooser, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val images = ArrayList<Image>()
        val clipData = data.clipData
        val uris = when {
            clipData != null -> (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
            data.data != null -> listOf(data.data!!)
            else -> emptyList()
        }
        // Uris past the limit are dropped: five picked with a limit of 3 keep the first three. A
        // uri that fails to copy is left out of the result, and no error is reported.
        uris.take(intent.getIntExtra(EXTRA_LIMIT, 1)).forEach { uri -> copy(uri)?.let { images += Image(uri.toString(), it) } }
        // The camera without an output file returns a small bitmap in the "data" extra.
        if (uris.isEmpty()) {
            (data.extras?.get("data") as? Bitmap)?.let { bitmap -> save(bitmap)?.let { images += Image(it, it) } }
        }
        setResult(RESULT_OK, Intent().putExtra("SELECTED_IMAGES", images))
        finish()
    }

    private fun copy(uri: Uri): String? = try {
        val file = newFile()
        contentResolver.openInputStream(uri)?.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    private fun save(bitmap: Bitmap): String? = try {
        val file = newFile()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    private fun newFile(): File = File.createTempFile("IMG_", ".jpg", cacheDir)

    companion object {
        const val EXTRA_LIMIT = "limit"
        const val EXTRA_MULTI_SELECT = "multiSelect"
        const val EXTRA_CAMERA = "camera"
        private const val REQUEST_PICK = 1
    }
}
