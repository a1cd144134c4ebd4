/*
 * Android view that shows the BayTree promotion and implements BayTreeView for its own presenter.
 * While its window is visible, it is registered on the default EventBus. Each sticky
 * PostTransmissionEvent goes through the replaceable eventProcessor to the presenter, which calls
 * back into the setters here to fill in the terms text, button and header before calling show or
 * hide. A button click reports analytics through the presenter and opens the configured URL in a
 * browser with the ad id attached.
 */
package com.ebay.app.postAd

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.postAd.transmission.DefaultPostAdTracker
import com.ebay.app.postAd.transmission.PostTransmissionEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BayTreeViewAu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), BayTreePresenter.BayTreeView{

    /**
     * Built with this view as its BayTreeView; property initialisers run before the init block, so
     * the presenter and eventProcessor already exist when the layout is inflated.
     */
    protected var presenter = BayTreePresenter(this)
    /**
     * Can be swapped, for example for NoOpBayTreeEventProcessor, to stop events from reaching the
     * presenter.
     */
    var eventProcessor: BayTreeEventProcessor =
            BayTreeEventProcessor(presenter)

    init {
        inflateLayout(context)
    }

    open protected fun inflateLayout(context: Context) {
        inflate(context, R.layout.view_baytree, this)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        if (visibility == VISIBLE) {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } else {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Because the subscription is sticky, registering also delivers the last posted
     * PostTransmissionEvent, so the view updates even if the event was sent before it became
     * visible.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: PostTransmissionEvent) {
        eventProcessor.processEvent(event)
    }


    override fun setLimitAndTerms(limitText: String, tncText:String, tncClickOutUrl:String) {
        val linkString = makeTermsLink(tncText, tncClickOutUrl)
        // Without LinkMovementMethod, the ClickableSpan in the terms text would not react to taps.
        findViewById<TextView>(R.id.bayTreeLimitTncTextView)!!.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.bayTreeLimitTncTextView)!!.text = SpannableStringBuilder()
                .append("$limitText ")
                .append(linkString)
    }

    private fun makeTermsLink(text: String, url:String): SpannableString {
        val termsAndConditionsString = SpannableString(text)
        // Both spans cover the whole terms text, from 0 to text.length, so all of it is clickable
        // and coloured.
        termsAndConditionsString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                context.startActivity(browserIntent)
            }
        }, 0, text.length, 0)

        termsAndConditionsString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.bay_tree_terms_link_blue)), 0, text.length, 0)
        return termsAndConditionsString
    }


    override fun setButtonClick(url: String, ad: Ad, visible:Boolean) {
        val listener = object: View.OnClickListener{
            override fun onClick(v: View?) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                presenter.reportAnalytics(ad, visible)

                // The configured URL gains an adId query parameter holding ad.getId(), and this
                // happens after analytics has been reported.
                browserIntent.data = Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter("adId", ad.getId())
                        .build()

                context.startActivity(browserIntent)
            }
        }
        findViewById<Button>(R.id.bayTreeButton)!!.setOnClickListener(listener)
    }

    override fun getAboveText(): String {
        return context.getString(R.string.BayTreePostCompleteAboveCtaTextBlue);
    }


    override fun setHeader(text: String) {
        findViewById<TextView>(R.id.bayTreeAboveButtonText)!!.text = ContextUtils.formatHtml(text)
    }

    override fun setHeaderVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.bayTreeAboveButtonText)!!.changeVisibility(visible)
        // The header and its bottom-margin spacer are toggled together.
        findViewById<View>(R.id.bayTreeAboveButtonTextBottomMargin)!!.changeVisibility(visible)
    }

    override fun showButton() {
        findViewById<Button>(R.id.bayTreeButton)!!.changeVisibility(true)
    }

    override fun show() {
        this@BayTreeViewAu.changeVisibility(true)
    }

    override fun hide() {
        this@BayTreeViewAu.changeVisibility(false)
    }

    open fun showAd(ad: Ad, visible:Boolean) {
        // Lets callers refresh directly with an ad, skipping the event path; an inactive ad always
        // hides the view.
        if(ad.isActive){
            presenter.refresh(ad, visible)
        }
        else{
            hide()
        }
    }

    open fun setAnalytics(bayTreeAnalytics: DefaultPostAdTracker){
        presenter.setAnalytics(bayTreeAnalytics)
    }
}
