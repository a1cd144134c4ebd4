/*
 * Binds one ad card to a passive View. bindWidget stores the ad and pushes its picture, title,
 * price, currency symbol and watchlist/share state into the view, shows the tutorial when allowed,
 * may schedule a next-page load, then hides the loading indicator. toggleWatchlist works on the
 * stored ad, so it does nothing until bindWidget has run. Watchlist changes go through the
 * favorites repository, are reported through apptentiveWrapper, and then the favorite state is
 * bound again from the repository.
 */
package com.ebay.app.home.adapters.viewHolders.adWidgets

import android.content.Context
import android.os.Handler
import com.ebay.app.abTesting.HomeFeedAbTest
import com.ebay.app.common.apptentive.ApptentiveWrapper
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.AdPrice
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.favorites.repositories.FavoritesRepository
import com.ebay.app.home.events.StartLoadNextPageOfAdEvent
import com.ebay.app.home.models.SingleAdCardWidget
import org.greenrobot.eventbus.EventBus

/**
 * The defaults are the shared instances; callers can pass other collaborators instead.
 */
class AdCardPresenter(private val holder: View,
                      private val apptentiveWrapper: ApptentiveWrapper = ApptentiveWrapper.getInstance(),
                      private val homeFeedTest: HomeFeedAbTest = HomeFeedAbTest(),
                      private val favoriteRepository: FavoritesRepository = FavoritesRepository.getInstance()) {

    /**
     * Null until the first bindWidget call, and replaced on each later bind.
     */
    private var ad: Ad? = null

    fun bindWidget(widget: SingleAdCardWidget) {
        this.ad = widget.ad

        bindPictures(widget.ad)
        bindTitle(widget.ad)
        bindPriceValue(widget.ad)
        bindPrice(widget.ad.price)
        bindFavoriteState(widget.ad)

        showTutorialIfNeeded()

        postWidgetEvent(widget)
        hideLoading()
    }

    /**
     * The favorite flag is set for every ad, but CAS ads get the watchlist and share controls
     * hidden.
     */
    private fun bindFavoriteState(ad: Ad) {
        holder.setFavorite(favoriteRepository.contains(ad))
        holder.setWatchlistVisible(isNotCasAd(ad))
        holder.setShareVisible(isNotCasAd(ad))
    }

    fun toggleWatchlist(addToWatchlist: Boolean) {
        ad?.let {
            if (addToWatchlist) {
                favoriteRepository.addAd(it)
                // Only the add path forces a repository refresh; delete does not.
                favoriteRepository.forceRefresh()
                trackAnalytics("Watchlist_Add")
            } else {
                favoriteRepository.deleteAd(it)
                trackAnalytics("Watchlist_Delete")
            }

            // Rebinding reads contains() again, so the view shows what the repository now holds
            // rather than the requested value.
            bindFavoriteState(it)
            holder.refreshFavoriteState()
        }
    }

    private fun isNotCasAd(it: Ad) = !it.isCASAd

    private fun postWidgetEvent(widget: SingleAdCardWidget) {
        // isSelected is a one-shot flag: it is cleared before posting, so binding the same widget
        // again does not load the next page twice.
        if (widget.isSelected) {
            widget.isSelected = false
            // Handler() uses the current thread's Looper, so the event is posted on a later pass
            // of the loop, after this binding has finished.
            Handler().post { EventBus.getDefault().post(StartLoadNextPageOfAdEvent(widget.position)) }
        }
    }

    private fun hideLoading() {
        holder.hideLoading()
    }

    private fun showTutorialIfNeeded() {
        if (isNotHomeFeedTest()) {
            holder.showTutorial()
        }
    }

    /**
     * The tutorial shows only while isNativeAdShown() is false.
     */
    private fun isNotHomeFeedTest(): Boolean {
        return !homeFeedTest.isNativeAdShown()
    }

    private fun bindPrice(price: AdPrice) {
        // Clearing first stops a reused view from keeping an old symbol when currencySymbol is
        // null.
        holder.clearCurrencySymbols()
        holder.clearPriceLabel()

        price.currencySymbol?.let {
            if (price.isCurrencySymbolOnLeft()) {
                holder.setLeftCurrencySymbol(it)
            } else {
                holder.setRightCurrencySymbol(it)
            }
        }
    }

    private fun bindPriceValue(ad: Ad) {
        ad.price.priceValue.let {
            // Both null and whitespace-only values, such as " ", hide the price.
            if (it.isNullOrBlank()) {
                holder.hidePriceValue()
            } else {
                holder.setPriceValue(it)
            }
        }
    }

    private fun bindTitle(ad: Ad) {
        holder.setTitle(ad.title)
    }

    /**
     * Only the first picture is used. An empty list or a null first entry returns before any view
     * call, so the previous image stays in place. A non-empty localPath is used ahead of any URL.
     */
    private fun bindPictures(ad: Ad) {
        ad.pictures.let {
            if (it.isEmpty()) {
                return@let
            }
            val picture = it[0] ?: return
            picture.localPath.let {
                if (it.isNullOrEmpty()) {
                    bindPictureUrl(ad, pickImageUrl(ad, picture))
                } else {
                    bindLocalPicture(ad, it)
                }
            }
        }
    }

    private fun bindPictureUrl(ad: Ad, url: String?) {
        holder.setImageUrl(url)
        holder.loadImage(ad.id, url)
    }

    private fun bindLocalPicture(ad: Ad, localPath: String) {
        holder.setLocalImageUrl(localPath)
        holder.loadLocalImage(ad.id, localPath)
    }

    /**
     * Example: a jobs ad with a null or empty papiImageUrl returns jobListingBusinessLogoUrl. A
     * non-jobs ad with a null papiImageUrl returns null, which is still passed to the view.
     */
    private fun pickImageUrl(ad: Ad, picture: AdPicture): String? {
        val papiImageUrl = picture.papiImageUrl
        // Jobs ads without a picture URL show the business logo instead
        val jobsAd = if (ad.isJobsAd && papiImageUrl.isNullOrEmpty()) ad else null
        return if (jobsAd != null) jobsAd.jobListingBusinessLogoUrl else papiImageUrl
    }

    private fun trackAnalytics(event: String) {
        apptentiveWrapper.engage(holder.context, event)
    }

    /**
     * Implemented by the card's view holder; the presenter drives it only through these calls.
     */
    interface View {
        val context: Context
        fun setImageUrl(url: String?)
        fun setLocalImageUrl(url: String)
        fun loadImage(adId: String, imageUrl: String?)
        fun loadLocalImage(adId: String, localImageUrl: String)
        fun setWatchlistVisible(isVisible: Boolean)
        fun setShareVisible(isVisible: Boolean)
        fun setFavorite(isFavorite: Boolean)
        fun clearCurrencySymbols()
        fun setTitle(title: String)
        fun setPriceValue(priceValue: String)
        fun setLeftCurrencySymbol(currencySymbol: String)
        fun setRightCurrencySymbol(currencySymbol: String)
        fun clearPriceLabel()
        fun hidePriceValue()
        fun hideLoading()
        fun showTutorial()
        fun refreshFavoriteState()
    }
}
