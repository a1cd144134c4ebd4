/*
 * Base for home-screen widgets that show one sponsored ad and report its progress through the
 * widget's state. requestAd waits for Remote Config when it has not loaded yet, then
 * loadSponsoredAd checks canDisplay, builds the ad from the subclass's createAdModel through the
 * placement policy, attaches it to a SponsoredAdLoaderView and schedules a 15-second timeout. The
 * view's onAdShown and onAdHidden callbacks move the state to READY_TO_DISPLAY or ERROR. onResume
 * measures the screen before requesting, and onDestroy cancels the timeout, subscriptions, ad and
 * view listener.
 */
package com.ebay.app.home.models

import android.content.Context
import android.os.Handler
import android.view.View
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView
import com.ebay.core.logging.Logger
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable

abstract class SponsoredAdWidget : LandingScreenWidget(), SponsoredAdLoaderView.AdVisibilityListener {
    private var visibilityListener: VisibilityListener? = null
    private var sponsoredAd: SponsoredAdItem? = null
    private var adView: SponsoredAdLoaderView? = null
    private var horizontalPadding = 0
    /**
     * Stays -1 until measureScreen runs; -1 minus any non-negative padding is below zero, so
     * hasRoomForAd is false before measurement.
     */
    private var screenWidth = -1

    /**
     * Acts only if the ad has not become ready; it clears the ad, sets ERROR and detaches the
     * view's listener so later show or hide callbacks no longer reach this widget.
     */
    private var timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            if (state !== State.READY_TO_DISPLAY) {
                // clearAd nulls the field, so the reference is kept here to destroy the ad
                // afterwards.
                val timedOutAd = sponsoredAd
                clearAd()
                timedOutAd?.destroy()
                adView?.adVisibilityListener = null
            }
        }
    }

    private val disposables = CompositeDisposable()

    fun setVisibilityListener(visibilityListener: VisibilityListener?) {
        this.visibilityListener = visibilityListener
    }

    /**
     * Removing the pending timeout first stops it from clearing an ad that is already shown.
     */
    override fun onAdShown() {
        cancelTimeout()
        state = State.READY_TO_DISPLAY
        onAdReady()
    }

    /**
     * The ad is dropped and the state set to ERROR before the listener is told, so the listener
     * sees the new state.
     */
    override fun onAdHidden() {
        clearAd()
        notifyListener()
    }

    open fun onAdReady() {}

    open fun notifyListener() {
        visibilityListener?.onAdVisibilityChanged()
    }

    fun clearAd() {
        sponsoredAd = null
        state = State.ERROR
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, so the timeout runs on
     * that thread.
     */
    private var handler = Handler()
    private fun scheduleTimeout() {
        handler.postDelayed(timeoutRunnable, 15000)
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * If canDisplay is false the state becomes SKIP. Otherwise the first call creates the ad and
     * view and sets LOADING; a later call reuses the existing ad. An ad that is already loaded
     * moves straight to READY_TO_DISPLAY, and any other ad gets a timeout scheduled.
     */
    private fun loadSponsoredAd(context: Context) {
        if (canDisplay()) {
            if (sponsoredAd == null) {
                val ad = createAd(context)

                adView = SponsoredAdLoaderView(context).apply {
                    adVisibilityListener = this@SponsoredAdWidget
                    display(ad)
                }

                sponsoredAd = ad
                state = State.LOADING
            }
            if (sponsoredAd?.isLoaded() == true) {
                state = State.READY_TO_DISPLAY
            } else {
                scheduleTimeout()
            }
        } else {
            state = State.SKIP
        }
    }

    private fun createAd(context: Context): SponsoredAdItem {
        return SponsoredAdConfig2.getInstance().createPlacementPolicy().select(createAdModel(context))
    }

    abstract fun createAdModel(context: Context): SponsoredAdParams

    /**
     * The view gets freshly built parameters on each bind; before the first load there is no view
     * and nothing happens.
     */
    override fun onBind(context: Context?) {
        super.onBind(context)
        context?.run {
            adView?.bindParamData(createAdModel(this))
        }
    }

    override fun onPause(context: Context?) {
        super.onPause(context)
        sponsoredAd?.pause()
    }

    /**
     * measureScreen must come before requestAd, because canDisplay depends on the measured width.
     */
    override fun onResume(context: Context?) {
        super.onResume(context)
        context?.run {
            measureScreen(this)
            requestAd(this)
        }
        sponsoredAd?.resume()
    }

    override fun requestAd(context: Context?) {
        // Until Remote Config has loaded, the state is LOADING and the load waits for the config
        // to finish; both the success and the error handler load the ad, so a failed config load
        // still leads to an attempt. The subscription is held in disposables so onDestroy can
        // clear it.
        if (!FirebaseRemoteConfigManager.getConfig().hasFirebaseLoaded()) {
            state = State.LOADING
            FirebaseRemoteConfigManager.getConfig().listenForFirebaseConfigLoad()
                    .subscribe({
                        context?.also {
                            loadSponsoredAd(it)
                        }
                    }, {
                        context?.also {
                            loadSponsoredAd(it)
                        }
                    })
                    .addTo(disposables)
        } else {
            context?.also {
                loadSponsoredAd(it)
            }
        }
    }

    override fun onDestroy(context: Context?) {
        // The timeout is cancelled first so it cannot run on a destroyed widget.
        cancelTimeout()
        disposables.clear()
        visibilityListener = null
        sponsoredAd?.destroy()
        sponsoredAd = null
        adView?.adVisibilityListener = null
        super.onDestroy(context)
    }

    /**
     * Checks that the screen has room for the ad and that the ad slot is enabled via Remote Config
     */
    open fun canDisplay(): Boolean {
        if (!hasRoomForAd()) {
            Logger.debug(TAG, "The screen is to small to display this ad.")
            return false
        }
        if (!SponsoredAdConfig2.getInstance().isHomeEnabled()) {
            Logger.debug(TAG, "The ad slot has been disable via Remote Config")
            return false
        }
        return true
    }

    private fun measureScreen(context: Context) {
        // Falls back to -1 when resources or display metrics are null, which makes hasRoomForAd
        // fail.
        screenWidth = context.resources?.displayMetrics?.widthPixels ?: -1
        horizontalPadding = getPadding(context)
    }

    protected open fun getPadding(context: Context): Int {
        return ToastUtils.dpToPx(context, 300)
    }

    private fun hasRoomForAd(): Boolean {
        // Example: a width of 1080 with a padding of 900 leaves 180, so there is room; a padding
        // of 1200 gives -120, and the ad is skipped.
        return screenWidth - horizontalPadding >= 0
    }

    fun hasAd(): Boolean {
        return sponsoredAd != null
    }

    fun getAdView(): View? = adView

    interface VisibilityListener {
        fun onAdVisibilityChanged()
    }

    companion object {
        private val TAG = Logger.tagFor(SponsoredAdWidget::class.java)
    }
}
