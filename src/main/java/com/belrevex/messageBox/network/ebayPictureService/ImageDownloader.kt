/*
 * Acts as the image repository: it downloads pictures with OkHttp, uploads local files through
 * PictureUploader, and remembers the local path behind each uploaded picture URL. compressImage
 * records that path after a successful upload, and getCacheFilePath reads it, falling back to the
 * URL itself. The map is per instance and held only in memory; getInstance shares one instance,
 * created on first use.
 */
package com.belrevex.messageBox.network.ebayPictureService

import android.net.Uri
import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.glide.OkHttpClientFactory
import io.reactivex.Single
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class ImageDownloader(
        private val network: PictureUploader = PictureUploadRepository.getInstance(),
        private val okHttpClient: OkHttpClient = OkHttpClientFactory().client
) : ImageRepository {

    private val urlToPathMap = mutableMapOf<String, String>()

    override fun downloadImage(url: String): Single<ResponseBody> =
        Single.defer<Call> {
            val request = Request.Builder().url(url).build()
            val call = okHttpClient.newCall(request)
            Single.just(call).doOnDispose { call.cancel() }
        }.map<ResponseBody>(ResponseBodyExtractor)

    override fun getCacheFilePath(url: String) = urlToPathMap[url] ?: url

    override fun compressImage(uri: Uri): Single<String> {
        return Single.fromCallable { uri.toFile() }
                .flatMap(network::upload)
                .doOnSuccess { imageUrl -> uri.path?.let { urlToPathMap[imageUrl] = it } }
    }

    override fun isCached(url: String): Boolean {
        return try {
            URL(url).host == pictureHost
        } catch (e: MalformedURLException) {
            false
        }
    }

    private fun Uri.toFile(): File = File(path)

    companion object {
        /** The picture host: the server on this machine (EbayPictureServiceFactory's) when classifieds.server.port names its port. */
        private val pictureHost = EbayPictureServiceFactory.localHost ?: "i.ebayimg.com"
        private val lazyInstance = lazy { InstanceHolder.getInstance() }
        fun getInstance() = lazyInstance.value
    }

    private object InstanceHolder {
        private val instance = ImageDownloader()
        fun getInstance() = instance
    }
}
