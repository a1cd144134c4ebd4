/*
 * Uploads an image file to the picture service and turns the XML reply into the picture's full
 * URL. upload builds a two-part multipart request from PictureUploadRequest, and
 * PictureUploadResponseParser reads the reply body; getInstance returns one shared instance,
 * created on first use.
 */
package com.belrevex.messageBox.network.ebayPictureService

import io.reactivex.Single
import java.io.File

class PictureUploadRepository(
        private val pictureService: EbayPictureService = EbayPictureServiceFactory().create(),
        private val responseParser: PictureUploadResponseParser = PictureUploadResponseParser()
) : PictureUploader {

    override fun upload(imageFile: File): Single<String> {
        val uploadRequest = PictureUploadRequest(imageFile)
        return pictureService
                .uploadPicture(uploadRequest.toRequestBody(), uploadRequest.toMultipartPart())
                .map { responseBody ->
                    responseParser.parseFullUrl(responseBody.string())
                }
    }

    companion object {
        private val lazyInstance = lazy { InstanceHolder.getInstance() }
        fun getInstance() = lazyInstance.value
    }

    private object InstanceHolder {
        private val instance = PictureUploadRepository()
        fun getInstance() = instance
    }
}
