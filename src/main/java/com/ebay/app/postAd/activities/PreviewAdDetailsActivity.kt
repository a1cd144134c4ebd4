/*
 * Fills four text views from the ad held by PostAdSession, not from the "adId" extra. The
 * "postable" extra decides whether the Post button works or is removed. Callers build the intent
 * with newIntent or newPostableIntent.
 */
package com.ebay.app.postAd.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.utils.AppContext
import com.ebay.app.postAd.session.PostAdSession

/**
 * The ad being posted (PostAdSession) as it will read. Opened to be postable, it has a Post
 * button that answers RESULT_OK, and the form then posts the ad.
 */
class PreviewAdDetailsActivity : BaseActivity2() {

    override fun getActivityLayoutResId(): Int = R.layout.post_preview_activity

    override fun getActivityTitle(): String? = getString(R.string.Post)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no ad in the session, the text views keep their layout text, and the button still
        // gets set up below.
        PostAdSession.getInstance().ad?.let { ad ->
            findViewById<TextView>(R.id.previewTitle)!!.text = ad.title
            findViewById<TextView>(R.id.previewPrice)!!.text = ad.displayPrice
            findViewById<TextView>(R.id.previewLocation)!!.text = ad.locationName
            findViewById<TextView>(R.id.previewDescription)!!.text = ad.description
        }
        val postButton = findViewById<View>(R.id.previewPostButton)!!
        // The flag defaults to false, so an intent from newIntent hides the button.
        if (intent.getBooleanExtra(EXTRA_POSTABLE, false)) {
            postButton.setOnClickListener {
                // RESULT_OK is sent without data. Leaving with Back finishes with the default
                // RESULT_CANCELED, so the caller can tell a post from leaving.
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            // GONE rather than INVISIBLE, so the button takes no space in the layout.
            postButton.visibility = View.GONE
        }
    }

    companion object {
        private const val EXTRA_POSTABLE = "postable"

        @JvmStatic
        fun newIntent(adId: String?, isEditMode: Boolean): Intent =
            Intent(AppContext.getInstance(), PreviewAdDetailsActivity::class.java)
                .putExtra("adId", adId)
                .putExtra("isEditMode", isEditMode)

        /**
         * Adds only the flag on top of newIntent, so both intents carry the same "adId" and
         * "isEditMode" extras.
         */
        @JvmStatic
        fun newPostableIntent(adId: String?, isEditMode: Boolean): Intent =
            newIntent(adId, isEditMode).putExtra(EXTRA_POSTABLE, true)
    }
}
