/*
 * Shows a chat image in ChatZoomImageFragment. The companion start method packs the image URL into
 * a Bundle under the "args" extra. getInitialFragment hands the activity's arguments to the
 * fragment when they are present. The action bar is set up from the toolbar with an empty title,
 * and the title is refreshed again on every resume.
 */
package com.ebay.app.messageBox.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.utils.AppContext
import com.ebay.app.messageBox.fragments.ChatZoomImageFragment

class MessageBoxChatZoomImageActivity : BaseActivity2() {

    companion object {

        fun start(context: Context, imageUrl: String) {
            val params = Bundle()
            // The URL sits under "imageUrl" inside the bundle, not directly on the intent.
            params.putString("imageUrl", imageUrl)
            // The intent is built with the application context but launched from the caller's
            // context.
            val intent = Intent(AppContext.getContext(), MessageBoxChatZoomImageActivity::class.java)
            intent.putExtra("args", params)
            context.startActivity(intent)
        }
    }

    override fun getInitialFragment(): BaseFragment {
        val fragment = ChatZoomImageFragment()
        // Without arguments the fragment is created with none, so it gets no image URL.
        if (arguments != null) {
            fragment.arguments = arguments
        }
        return fragment
    }

    override fun onResume() {
        super.onResume()
        updateActionBarTitle()
    }

    override fun configureSupportActionBar() {
        // If the layout has no toolbar, the action bar is left unconfigured.
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar)

            // Show the action bar navigation and set title
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(isHomeAsUpEnabled)
                setHomeButtonEnabled(isHomeButtonEnabled)
                setDisplayShowTitleEnabled(isShowTitleEnabled)
                updateActionBarTitle()
            }
        }
    }

    override fun atTopLevelScreen(): Boolean = false

    override fun getActivityTitle(): String = ""

    override fun getActivityLayoutResId(): Int = R.layout.mb_chat_zoom_image_activity

}
