/*
 * Inflates the zoom layout and has Glide load the url from the fragment's arguments into its image
 * view, scaled to fit whole inside it.
 */
package com.ebay.app.messageBox.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment

/**
 * One image of a chat message, shown whole; its url is the argument "imageUrl".
 */
class ChatZoomImageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mb_chat_zoom_image_fragment, container, false)
        val imageView: ImageView = view.findViewById(R.id.mb_chat_zoom_image)!!
        // Glide.with(this) ties the load to the fragment's lifecycle; a failed load shows
        // ic_no_image_srp instead.
        Glide.with(this)
            .load(arguments?.getString("imageUrl"))
            .error(R.drawable.ic_no_image_srp)
            .fitCenter()
            .into(imageView)
        return view
    }
}
