/*
 * Copies picked images into a cache folder and creates empty JPEG files there for the camera. The
 * folder is chosen on each access: the configured path first, then the external cache if it
 * exists, else the internal cache. When creating a file in the chosen folder fails, the internal
 * cache is used instead.
 */
package com.belrevex.messageBox.image

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.belrevex.messageBox.ImageCompressionConfig
import com.belrevex.messageBox.MessageBox
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date

class ImageHelper(
    private val context: Context = MessageBox.instance.provider.application,
    private val imageCompressionConfig: ImageCompressionConfig = MessageBox.instance.provider.config.imageCompressionConfig
) {

    /**
     * Recomputed on each read, so config or storage changes apply to the next call.
     */
    private val imageDirectory: File
        get() = if (imageCompressionConfig.imageCacheDir.isNotEmpty()) {
            File(imageCompressionConfig.imageCacheDir)
        } else if (context.externalCacheDir?.exists() ?: false) {
            context.externalCacheDir!!
        } else {
            context.cacheDir
        }

    companion object {
        val instance by lazy { ImageHelper() }
    }

    fun isInCacheDirectory(uri: Uri): Boolean {
        val cacheDir = imageDirectory
        // Climbs from the parent of the URI path upward and compares each ancestor to the current
        // cache folder by path, so a file in any nested subfolder also counts.
        return generateSequence(File(uri.path).parentFile) { it.parentFile }
            .any { it == cacheDir }
    }

    @Throws(IOException::class)
    fun copyToCache(uri: Uri): Uri? {
        // Returns null if the resolver gives no stream. The input stream and output file are
        // closed by use even if copying throws.
        return context.contentResolver.openInputStream(uri)?.use { input ->
            val outputFile = createTempFileForUri(uri)
            FileOutputStream(outputFile).use { output ->
                copyStream(input, output)
            }
            Uri.fromFile(outputFile)
        }
    }

    fun parseUri(uri: String): Uri {
        return Uri.parse(uri)
    }

    private fun getMimeExtension(uri: Uri): String? {
        return context.contentResolver.getType(uri)?.let {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
        }
    }

    @Throws(IOException::class)
    private fun createTempFileForUri(uri: Uri): File {
        val prefix = "IMAGE_${Date().time}_"
        // The extension is normalized to start with a dot, so jpeg becomes .jpeg. A null extension
        // lets createTempFile use its default .tmp suffix.
        val extension = getMimeExtension(uri)?.let { if (it.startsWith(".")) it else ".$it" }
        return try {
            File.createTempFile(prefix, extension, imageDirectory)
        } catch (e: Exception) {
            e.printStackTrace()
            File.createTempFile(prefix, extension, context.cacheDir)
        }
    }

    @Throws(IOException::class)
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(4096)
        // Reads 4096-byte chunks until read returns -1, and writes only readCount bytes of each
        // chunk.
        generateSequence {
            val readCount = input.read(buffer, 0, buffer.size)
            if (readCount != -1) buffer to readCount else null
        }.forEach { (buffer, readCount) ->
            output.write(buffer, 0, readCount)
        }
    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        val fileName = "IMAGE_${Date().time}_"
        return try {
            File.createTempFile(fileName, ".jpg", imageDirectory)
        } catch (e: Exception) {
            File.createTempFile(fileName, ".jpg", context.cacheDir)
        }

    }
}
