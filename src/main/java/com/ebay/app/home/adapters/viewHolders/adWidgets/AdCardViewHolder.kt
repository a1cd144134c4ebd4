package com.ebay.app.home.adapters.viewHolders.adWidgets

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.utils.ShareIntentHelper
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.home.adapters.viewHolders.BaseViewHolder
import com.ebay.app.home.models.SingleAdCardWidget
import java.io.File

/**
 * An ad card of the home feed: picture, title, price, the watchlist toggle and the share icon,
 * bound by its AdCardPresenter; sharing offers the apps that take the ad as the ad page shares it.
 */
class AdCardViewHolder(view: View) : BaseViewHolder<SingleAdCardWidget>(view), AdCardPresenter.View {
    private val image = view.findViewById<ImageView>(R.id.home_feed_ad_card_image)!!
    private val loading = view.findViewById<View>(R.id.home_feed_ad_card_loading)!!
    private val title = view.findViewById<TextView>(R.id.home_feed_ad_card_title)!!
    private val price = view.findViewById<TextView>(R.id.home_feed_ad_card_price)!!
    private val leftCurrency = view.findViewById<TextView>(R.id.home_feed_ad_card_left_currency)!!
    private val rightCurrency = view.findViewById<TextView>(R.id.home_feed_ad_card_right_currency)!!
    private val priceLabel = view.findViewById<TextView>(R.id.home_feed_ad_card_price_label)!!
    private val share = view.findViewById<View>(R.id.home_feed_ad_card_share)!!
    private val watchlist = view.findViewById<CheckBox>(R.id.home_feed_ad_card_watchlist)!!
    private val presenter = AdCardPresenter(this)

    init {
        watchlist.setOnClickListener { presenter.toggleWatchlist(watchlist.isChecked) }
    }

    override val context: Context
        get() = itemView.context

    override fun bind(item: SingleAdCardWidget) {
        presenter.bindWidget(item)
        share.setOnClickListener { context.startActivity(Intent.createChooser(ShareIntentHelper.createShareIntent(item.ad, null), null)) }
    }

    override fun setImageUrl(url: String?) {
        image.tag = url
    }

    override fun setLocalImageUrl(url: String) {
        image.tag = url
    }

    override fun loadImage(adId: String, imageUrl: String?) {
        GlideImageLoader.with(image).load(imageUrl).into(image)
    }

    override fun loadLocalImage(adId: String, localImageUrl: String) {
        GlideImageLoader.with(image).load(File(localImageUrl)).into(image)
    }

    override fun setWatchlistVisible(isVisible: Boolean) = watchlist.changeVisibility(isVisible)

    override fun setShareVisible(isVisible: Boolean) = share.changeVisibility(isVisible)

    override fun setFavorite(isFavorite: Boolean) {
        watchlist.isChecked = isFavorite
    }

    override fun clearCurrencySymbols() {
        leftCurrency.text = ""
        rightCurrency.text = ""
    }

    override fun setTitle(title: String) {
        this.title.text = title
    }

    override fun setPriceValue(priceValue: String) {
        price.visibility = View.VISIBLE
        price.text = priceValue
    }

    override fun setLeftCurrencySymbol(currencySymbol: String) {
        leftCurrency.text = currencySymbol
    }

    override fun setRightCurrencySymbol(currencySymbol: String) {
        rightCurrency.text = currencySymbol
    }

    override fun clearPriceLabel() {
        priceLabel.text = ""
    }

    override fun hidePriceValue() {
        price.visibility = View.GONE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    /** The card has no tutorial of its own to show. */
    override fun showTutorial() {
    }

    override fun refreshFavoriteState() {
        watchlist.jumpDrawablesToCurrentState()
    }
}
