package com.ebay.app.common.utils

import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.core.logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads one picture to the server and tells the callback the url the server keeps it under.
 * The upload runs on the caller's thread, so the callback has been told when [upload] returns.
 */
class ImageUploader(private val apiService: ApiService = ApiProxy.getInstance()) {

    interface ImageUploadCallback {
        fun onImageUploadSuccess(imageUrl: String)
        fun onImageUploadFailure()
    }

    fun upload(picture: File, callback: ImageUploadCallback) {
        val url = try {
            val response = apiService.uploadPicture(picture.asRequestBody("image/jpeg".toMediaType())).execute()
            if (response.isSuccessful) response.body()?.links?.firstOrNull { !it.href.isNullOrEmpty() }?.href else null
        } catch (e: Exception) {
            Logger.error(TAG, "Picture upload failed", e)
            null
        }
        if (url != null) callback.onImageUploadSuccess(url) else callback.onImageUploadFailure()
    }

    companion object {
        private val TAG = Logger.tagFor(ImageUploader::class.java)
    }
}
