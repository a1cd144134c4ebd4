/*
 * IntentService that shrinks one image file and uploads it on its worker thread. On success it
 * stores the returned URL and the user email in the "LoginData" shared preferences under "tempUrl"
 * and "tempEmail". onHandleIntent reads both extras into fields, then optimizes and uploads the
 * image. The upload callback later reads the email field when saving. IntentService handles
 * intents one at a time.
 */
package com.ebay.app.postAd.transmission

import android.app.IntentService
import android.content.Intent
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.ImageUploader
import com.ebay.app.common.utils.PictureOptimizer
import com.ebay.core.logging.Logger
import java.io.File

/*
    This Service is responsible for asynchronous resizing and uploading of photos after selection. 
    Runs on WorkerThread and keeps operating until the resize-upload flow is completed. 
 */
class UploadPhotoService : IntentService("UploadPhotoService") {


    /**
     * Kept as fields because the success callback reads userEmail from here; a missing extra
     * becomes an empty string.
     */
    private var imageFilePath: String = ""
    private var userEmail: String = ""

    companion object {
        private val TAG = Logger.tagFor(UploadPhotoService::class.java)
    }

    override fun onHandleIntent(intent: Intent?) {
        Logger.debug(TAG, "service onHandleIntent")

        intent?.let {
            imageFilePath = it.getStringExtra("imageFilePath") ?: ""
            userEmail = it.getStringExtra("userEmail") ?: ""

            Logger.debug(TAG, "service onHandleIntent:imageFilePath = $imageFilePath")
            Logger.debug(TAG, "service onHandleIntent:tempEmail = $userEmail")

            // Only IllegalStateException is caught. It is logged, and the intent ends without
            // uploading.
            try {
                val optimizedPicPath = optimizePicture()

                uploadPicture(optimizedPicPath)

            } catch (e: IllegalStateException) {
                Logger.error(TAG, "Picture upload failed: ${e.message}")
            }
        }
    }

    private fun optimizePicture(): String{
        val originalPictureFile = File(imageFilePath)
        // Integer division truncates the size, so 1500 bytes logs as 1KB and a missing file logs
        // 0KB.
        Logger.debug(TAG, String.format("original picture size: %dKB", originalPictureFile.length() / 1024))

        Logger.debug(TAG, "optimizePicture started")

        return PictureOptimizer.getInstance().optimizeForService(originalPictureFile)
    }


    private fun uploadPicture(optimizedPicPath: String) {

        Logger.debug(TAG, "optimizePicture finished")

        // An empty path returned by the optimizer skips the upload, leaving only the log line.
        if (optimizedPicPath.isNotEmpty()) {
            Logger.debug(TAG, "uploadPicture from: $optimizedPicPath")

            val optimizedPicFile = File(optimizedPicPath)
            Logger.debug(TAG, String.format("optimizedPicture size: %dKB", optimizedPicFile.length() / 1024))

            ImageUploader().upload(optimizedPicFile, object : ImageUploader.ImageUploadCallback {

                override fun onImageUploadSuccess(imageUrl: String) {
                    Logger.debug(TAG, "service onImageUploadSuccess: $imageUrl")
                    saveUrlToPrefs(imageUrl)
                }

                // A failure is only logged, so the preferences keep whatever URL and email were
                // saved before.
                override fun onImageUploadFailure() {
                    Logger.debug(TAG, "service onImageUploadFailure")
                }

            })
        }
    }


    private fun saveUrlToPrefs(url: String) {
        val context = AppContext.getInstance()
        val preferences = context.getSharedPreferences("LoginData", MODE_PRIVATE)
        // Both keys go in one edit. apply() writes them asynchronously, so a read straight after
        // this may still see the old values in storage.
        preferences.edit()
                .putString("tempUrl", url)
                .putString("tempEmail", userEmail)
                .apply()
        Logger.debug(TAG, "Profile URL was saved to SharedPrefs")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "service onDestroy")
    }

}
