/*
 * A frame that inflates the image scroller layout into itself. ContactInfoToggle then shows the
 * frame or sets it to GONE through the two ToggleView methods. applyToggle runs last in init,
 * after the inflated children exist.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ebay.app.R
import com.ebay.app.postAd.views.fields.ContactInfoToggle

class PostAdImageScrollerLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : FrameLayout(context, attrs, defStyleAttr), ContactInfoToggle.ToggleView {
    val presenter: ContactInfoToggle = ContactInfoToggle(this)

    init {
        inflate(context, R.layout.post_ad_image_scroller_layout, this)
        presenter.applyToggle()
    }

    override fun showContactInfo() {
        visibility = VISIBLE
    }

    override fun hideContactInfo() {
        visibility = GONE
    }
}
