/*
 * Builds the two parts of a picture upload call: an XML request that names the picture, asks for
 * the standard picture set and gives a retention period in days, plus the image file as a
 * form-data part.
 */
package com.belrevex.messageBox.network.ebayPictureService

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Defines attributes of the picture upload request,
 * formats request body and file for uploading.
 *
 */
internal class PictureUploadRequest(
        private val imageFile: File,
        private val pictureName: String = "MessageBox Image",
        private val extensionDays: Int = 365
) {
    /**
     * Returns picture upload request body.
     */
    fun toRequestBody(): RequestBody {
        // pictureName and extensionDays are inserted verbatim, so the name must contain no XML
        // special characters such as < or & if the document is to stay well formed.
        val pictureAttributes =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<UploadSiteHostedPicturesRequest xmlns=\"urn:ebay:apis:eBLBaseComponents\">\n" +
                "<RequesterCredentials>\n" +
                "<ebl:eBayAuthToken xmlns:ebl=\"urn:ebay:apis:eBLBaseComponents\">$EBAY_AUTH_TOKEN</ebl:eBayAuthToken>\n" +
                "</RequesterCredentials>\n" +
                "<PictureName>$pictureName</PictureName>\n" +
                "<PictureSet>Standard</PictureSet>\n" +
                "<ExtensionInDays>$extensionDays</ExtensionInDays>\n" +
                "</UploadSiteHostedPicturesRequest>"
        return pictureAttributes.toRequestBody(MultipartBody.FORM)
    }

    /**
     * Composes Multipart Body Part with image file for uploading.
     */
    fun toMultipartPart(): MultipartBody.Part {
        // PROVIDE THE IMAGE FORMAT HERE
        val requestFile = imageFile.asRequestBody("image/jpg".toMediaType())
        // OkHttp reads the file only when the request body is written, not here, so the file must
        // still exist when the upload runs.
        return MultipartBody.Part.createFormData("Image", imageFile.name, requestFile)
    }

    companion object {
        private const val EBAY_AUTH_TOKEN = "YOUR_EBAY_AUTH_TOKEN"
    }
}
