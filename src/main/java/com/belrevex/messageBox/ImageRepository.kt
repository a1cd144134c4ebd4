/*
 * Declares downloading an image as a response body, checking the cache by URL, and compressing a
 * URI to a String.
 */
package com.belrevex.messageBox

import android.net.Uri
import io.reactivex.Single
import okhttp3.ResponseBody

interface ImageRepository {

    fun downloadImage(url: String): Single<ResponseBody>

    fun getCacheFilePath(url: String): String

    fun isCached(url: String): Boolean

    fun compressImage(uri: Uri): Single<String>
}
