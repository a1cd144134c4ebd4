package com.ebay.app.postAd.session

import com.ebay.app.common.models.ad.Ad

/**
 * The ad of the post under way, shared by the post steps.
 */
class PostAdSession private constructor() {

    var ad: Ad? = null

    companion object {
        private val shared = PostAdSession()

        @JvmStatic
        fun getInstance(): PostAdSession = shared
    }
}
