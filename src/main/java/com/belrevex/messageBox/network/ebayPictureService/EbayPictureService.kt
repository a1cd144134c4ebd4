package com.belrevex.messageBox.network.ebayPictureService

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The picture hosting call: the XML request part names the call and carries the picture's
 * attributes, the image part carries the file; the XML response holds the picture's URL.
 */
interface EbayPictureService {
    @Multipart
    @Headers("X-EBAY-API-CALL-NAME: UploadSiteHostedPictures")
    @POST("ws/api.dll")
    fun uploadPicture(@Part("XML Payload") request: RequestBody, @Part image: MultipartBody.Part): Single<ResponseBody>
}
