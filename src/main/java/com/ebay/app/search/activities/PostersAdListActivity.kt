package com.ebay.app.search.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.AppContext

/**
 * The ads of one poster: the results list searches for the user id its "args" carry, an "ad"
 * whose poster it is or a "userId".
 */
class PostersAdListActivity : SearchActivity() {

    class Launcher {
        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, PostersAdListActivity::class.java)
                    .putExtra("args", Bundle().apply { putString("userId", userId) }))
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()

        /** Opens the other ads of the ad's poster. */
        @JvmStatic
        fun createIntent(ad: Ad): Intent =
                Intent(AppContext.getContext(), PostersAdListActivity::class.java)
                        .putExtra("args", Bundle().apply { putParcelable("ad", ad) })
    }
}
