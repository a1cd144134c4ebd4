package com.ebay.app.userAccount.register

import android.content.Intent
import com.ebay.app.common.utils.AppContext
import com.ebay.app.postAd.transmission.UploadPhotoService

/**
 * What the user has entered in the registration form so far, read when the registration is sent.
 */
object Session {
    var email: String = ""
    var password: String = ""
    var name: String = ""
    var isEmailOptIn: Boolean = false
    var isSmsOptIn: Boolean = false

    /** Uploads the chosen profile picture in the background; its URL is kept for this e-mail. */
    fun saveProfileImage(filePath: String) {
        val context = AppContext.getInstance()
        context.startService(Intent(context, UploadPhotoService::class.java)
            .putExtra("imageFilePath", filePath)
            .putExtra("userEmail", email))
    }
}
