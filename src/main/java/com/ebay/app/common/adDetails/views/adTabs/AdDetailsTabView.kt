/*
 * Shows an expandable tab on the ad details screen, and tapping its label toggles it between
 * collapsed and expanded. Expanding shows a web page when the slot has a targetURL, or otherwise
 * loads a sponsored ad into adContainer; collapsing hides every content view. Assigning slot runs
 * the subclass's bindSlot, and subclasses receive the onTabClick and onCtaClick hooks.
 * dfpParamData from setDfpParams is read when the ad request is built, so it must be set before
 * expanding for it to count. Detaching from the window destroys the ad loader.
 */
package com.ebay.app.common.adDetails.views.adTabs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.adDetails.events.OpenUrlEvent
import com.ebay.app.common.models.ad.adTabs.AdSlot
import com.ebay.app.common.widgets.UrlImageView
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView
import com.ebay.core.logging.Logger
import org.greenrobot.eventbus.EventBus

abstract class AdDetailsTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var slot: AdSlot? = null
        set(value) {
            field = value
            // This runs on every assignment, null included, so subclasses must handle a null slot.
            bindSlot(value)
        }
    private var labelText: TextView
    private var expandButton: ImageView
    /**
     * The tab index goes into the sponsored ad parameters and into the subclass's analytics.
     */
    var tabIndex: Int = 0
    protected var progressBar: ProgressBar
    protected var adContainer: FrameLayout
    private var webView: WebView
    private var disclaimerView: TextView? = null
    protected var labelIconView: UrlImageView
    private var sponsoredAdLoader: SponsoredAdLoaderView? = null
    protected var dfpParamData: DfpParamData? = null

    private var expanded: Boolean = false
    /**
     * This holds the URL of the last finished page, so expanding again with the same URL skips the
     * reload.
     */
    private var loadedUrl = ""

    init {
        orientation = LinearLayout.VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root and no attach flag, inflate attaches the layout to this view.
        inflater.inflate(R.layout.ad_details_tab_view, this)
        val labelContainer = findViewById<View>(R.id.ad_tab_label_container)!!
        labelText = findViewById(R.id.ad_tab_label_text)!!
        labelIconView = findViewById(R.id.ad_tab_label_icon)!!
        expandButton = findViewById(R.id.ad_tab_label_expand_button)!!
        progressBar = findViewById(R.id.advertising_tab_progress_bar)!!
        adContainer = findViewById(R.id.ad_tab_dfp_container)!!
        webView = findViewById(R.id.ad_tab_webview_container)!!
        setupWebView()

        disclaimerView = findViewById(R.id.ad_legal_disclaimer_text)
        // The app name is put into the disclaimer's format string.
        disclaimerView?.text = String.format(resources.getString(R.string.ad_tab_legal_disclaimer), resources.getString(R.string.app_name))
        labelContainer.setOnClickListener { toggleExpanded() }
    }

    fun setLabelText(text: String?) {
        labelText.text = text
    }

    fun setDfpParams(data: DfpParamData) {
        this.dfpParamData = data
    }

    protected abstract fun bindSlot(slot: AdSlot?)

    protected abstract fun onTabClick()

    protected abstract fun onCtaClick()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sponsoredAdLoader?.destroy()
        sponsoredAdLoader = null
    }

    private fun setupWebView() {
        // Move events are consumed so the web view does not scroll inside the tab
        webView.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                progressBar.visibility = View.GONE
                // The URL recorded here is the one the page finished on; if it differs from
                // targetURL, for example after a redirect, the next expand reloads the page.
                loadedUrl = s ?: ""
            }

            override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
                // Only targetURL navigates inside the web view. Any other link is handed off
                // through an OpenUrlEvent and counted as a CTA click. Returning true stops the
                // web view from following it.
                return if (s == slot?.targetURL) {
                    false
                } else {
                    EventBus.getDefault().post(OpenUrlEvent(s))
                    onCtaClick()
                    true
                }
            }
        }

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
    }

    protected fun toggleExpanded() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    private fun expand() {
        expanded = true
        // The analytics hook runs on every expand and never on collapse.
        onTabClick()
        expandButton.rotation = 180f
        // A null slot or a null targetURL becomes empty here, and an empty URL leads to a
        // sponsored ad instead of the web view.
        val targetURL = slot?.targetURL.orEmpty()
        if (targetURL.isEmpty()) {
            showSponsoredAd()
        } else {
            loadWebUrl(targetURL)
        }
    }

    private fun loadWebUrl(url: String) {
        webView.visibility = View.VISIBLE
        adContainer.visibility = View.GONE
        // On the first expand loadedUrl is "", so the page loads with the progress bar shown. Once
        // onPageFinished has stored the same URL, a later expand only shows the web view again.
        if (url != loadedUrl) {
            progressBar.visibility = View.VISIBLE
            webView.loadUrl(url)
        }
    }

    private fun showSponsoredAd() {
        webView.visibility = View.GONE
        // Any earlier loader is shown, removed and destroyed first, so each expand requests a new
        // ad and the container holds at most the loader created below.
        sponsoredAdLoader?.also {
            it.showAdView()
            adContainer.removeView(it)
            it.destroy()
            sponsoredAdLoader = null
        }

        context?.also {
            // The progress bar stays up until the loader reports onAdShown or onAdHidden.
            progressBar.visibility = View.VISIBLE
            sponsoredAdLoader = SponsoredAdLoaderView(it).also { adLoader ->
                adContainer.addView(adLoader)
                adLoader.adVisibilityListener = object : SponsoredAdLoaderView.AdVisibilityListener {
                    override fun onAdShown() {
                        progressBar.visibility = View.GONE
                        // If the tab was collapsed before the ad arrived, the container and
                        // disclaimer stay hidden, because only this path makes them visible.
                        if (expanded) {
                            adContainer.visibility = View.VISIBLE
                            disclaimerView?.visibility = View.VISIBLE
                        }
                        Logger.debug("AdDetailsTabView", "Advertising tab ad loaded")
                    }

                    override fun onAdHidden() {
                        progressBar.visibility = View.GONE
                    }
                }
                // The request is built from dfpParamData, tabIndex and context through the SRP
                // strategy, and CTA clicks on the ad are sent to this view's onCtaClick hook.
                adLoader.display(SponsoredAdConfig2.getInstance()
                        .createSrpStrategy()
                        .select(SponsoredAdParamsFactory.vipAdvertisingTabAd(dfpParamData, tabIndex, context)),
                        object : SponsoredAd.CtaClickListener {
                            override fun onCtaClick() {
                                this@AdDetailsTabView.onCtaClick()
                            }
                        })
            }
        }
    }

    /**
     * Collapsing leaves the loader and the web page in place; the loader is replaced on the next
     * sponsored expand or destroyed on detach.
     */
    private fun collapse() {
        expanded = false
        expandButton.rotation = 0f
        adContainer.visibility = View.GONE
        disclaimerView?.visibility = View.GONE
        progressBar.visibility = View.GONE
        webView.visibility = View.GONE
    }
}
