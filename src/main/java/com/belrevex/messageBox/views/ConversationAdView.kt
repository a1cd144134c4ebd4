/*
 * Builds its layout at construction: the image, then a vertical column with the title above the
 * price, each text styled by its own text appearance. While attached to a window it subscribes to
 * the ad of the current conversation stream and writes each emission into the three views on the
 * main thread. Detaching disposes the subscription, so a detached view gets no updates.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.ad
import com.belrevex.messageBox.extensions.loadImageIfNotAlreadyLoading
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The ad of the open conversation above its messages: image, title and price, following the
 * current conversation while attached.
 */
internal class ConversationAdView(context: Context) : LinearLayout(context) {

    private val image = ImageView(context).apply { id = R.id.mb_id_conversationImage }
    private val title = TextView(context).apply { TextViewCompat.setTextAppearance(this, R.style.mb_style_conversationAdTitle) }
    private val price = TextView(context).apply { TextViewCompat.setTextAppearance(this, R.style.mb_style_conversationAdPrice) }
    /**
     * Set only in onAttachedToWindow and disposed on detach; it stays null until the first attach.
     */
    private var subscription: Disposable? = null

    init {
        orientation = HORIZONTAL
        addView(image)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(price)
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Delivery moves to the main thread because the callback writes to views.
        subscription = CurrentConversationSupplier.instance.conversationStream.ad()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafety { ad ->
                title.text = ad.title
                price.text = ad.price
                image.loadImageIfNotAlreadyLoading(ad.imageUrl)
            }
    }

    override fun onDetachedFromWindow() {
        // Disposed before super runs, so no emission reaches the views once detaching starts.
        subscription?.dispose()
        super.onDetachedFromWindow()
    }
}
