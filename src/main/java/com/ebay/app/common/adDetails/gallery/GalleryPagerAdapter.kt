/*
 * Drives the ad-details photo pager: a list of page items (placeholders, images and sponsored-ad
 * items) sets the pages, and each item builds its own view in instantiateItem, while non-image
 * views are tagged so they can be found again. Image taps are turned into an index among image
 * pages only and open the zoom screen. A sponsored ad is preloaded through a single loader view;
 * once it reports being shown, a sponsored item is appended to the list, and removing or hiding it
 * destroys the loader so a later preload can start again. clearItems resets the list to one
 * placeholder at page 0.
 */
package com.ebay.app.common.adDetails.gallery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.ebay.app.R
import com.ebay.app.tracking.AdSettings
import com.ebay.app.common.adDetails.activities.AdDetailsActivity
import com.ebay.app.common.adDetails.activities.ZoomImageActivity
import com.ebay.app.common.adDetails.pager.AbstractAdItem
import com.ebay.app.common.adDetails.pager.ImagePagerItem
import com.ebay.app.common.adDetails.pager.PagerItem
import com.ebay.app.common.adDetails.pager.PlaceholderItem
import com.ebay.app.common.adDetails.pager.SponsoredAdItem
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.common.widgets.UrlImageView
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.views.AdContainerView
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView
import com.ebay.core.logging.Logger

open class GalleryPagerAdapter : PagerAdapter, View.OnClickListener {
    /**
     * Order here is the pager order; every position argument in this class indexes into this list.
     */
    private val items: MutableList<PagerItem> = ArrayList<PagerItem>()
    private val adSettings: AdSettings
    private var ad: Ad?
    private var selectedUrl: String? = null

    /**
     * At most one loader exists at a time: preloadSponsoredAd only creates one while this is null,
     * and hideSponsoredAd nulls it again.
     */
    private var sponsoredAdView: SponsoredAdLoaderView? = null
    private val context: Context
    private var dataVersion = 0 // Incremented each time the sponsored ad is hidden.

    private var currentPosition = 0

    private var sourceTag: String? = null

    /**
     * Returns the live list, so a subclass that changes it must call notifyDataSetChanged itself.
     */
    protected fun getItems(): MutableList<PagerItem> {
        return items
    }

    fun addPageItem(position: Int) {
        currentPosition = position
        // Placeholders for ZipRecruiter ads get a white colour; the item is always appended at the
        // end of the list.
        if (ad != null && ad!!.isZipRecruiterAd()) {
            items.add(
                PlaceholderItem(
                    position, ContextCompat.getColor(
                        context, R.color.white
                    )
                )
            )
        } else {
            items.add(PlaceholderItem(position))
        }
    }

    constructor(context: Context, ad: Ad?) {
        this.context = context
        adSettings = AppConfig.getInstance().createPerformanceHandler()
        this.ad = ad
    }

    constructor(context: Context, currentAd: Ad, sourceTag: String?) {
        this.context = context
        adSettings = AppConfig.getInstance().createPerformanceHandler()
        this.ad = currentAd
        this.sourceTag = sourceTag
    }

    /**
     * Clears pages without notifying the pager, so the caller must add items and trigger a
     * refresh.
     */
    fun updateAd(currentAd: Ad, sourceTag: String?) {
        this.ad = currentAd
        this.sourceTag = sourceTag
        items.clear()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, theObject: Any): Boolean {
        return (theObject is ImageView || theObject is RelativeLayout || theObject is FrameLayout) && view === theObject
    }

    open fun addImages(imageUrls: MutableList<String?>) {
        for ((position, url) in imageUrls.withIndex()) {
            // Don't add the item with null imageUrl
            if (url != null) {
                // The first-image flag uses the index in imageUrls, nulls included: for [null,
                // "a"], "a" gets false.
                items.add(ImagePagerItem(url, ad?.id, position == 0))
            }
        }

        for ((position, itemUrl) in items.filterIsInstance<ImagePagerItem>().withIndex()) {
            Logger.debug(
                TAG,
                "Gallery item position=$position itemUrl=${itemUrl.imageUrl}"
            )
        }

        this.notifyDataSetChanged()
    }

    fun onSponsoredAdLoaded() {
        // If the loader was hidden before this callback, no item is added, but the pager is still
        // notified.
        val item = sponsoredAdView?.let { view -> createSponsoredItem(view) }
        item?.let {
            items.add(it)
        }
        this.notifyDataSetChanged()
    }

    open fun createSponsoredItem(sponsoredAdLoaderView: SponsoredAdLoaderView): PagerItem {
        return SponsoredAdItem(sponsoredAdLoaderView)
    }

    fun clearItems() {
        Logger.debug(TAG, "clearItems")
        removeSponsoredItems()
        items.clear()
        selectedUrl = null
        addPageItem(0)
        if (sponsoredAdView != null) {
            this.removeItem(null)
        }
        notifyDataSetChanged()
    }

    fun removeSponsoredItems() {
        // filterIsInstance iterates a copy, so removeItem can delete from items during the loop;
        // each removal notifies the pager.
        items.filterIsInstance<SponsoredAdItem>().forEach {
            removeItem(it)
        }
        hideSponsoredAd()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.vip_image_view_pager_item) {
            val viewImage = view as UrlImageView
            val url = viewImage.url
            // The pager index is turned into an image-only index: with items [placeholder, a, b],
            // tapping b gives index 2 and then 2 - 1 = 1.
            val galleryPosition = findItemIndex(url).let { if (it == -1) -1 else toImageIndex(it) }
            Logger.debug(TAG, "onImageClick: position $galleryPosition url $url")

            if (galleryPosition != -1) {
                //Inform performance handler of click
                adSettings.onImageClicked(ad)

                val activity = getGalleryActivity(view.getContext())

                // When the view is not inside an AdDetailsActivity, empty search values are used
                // and a null activity is passed on.
                val keywords = activity?.getSearchKeywords() ?: ""
                val category = activity?.getSearchCategory() ?: ""
                val location = activity?.getSearchLocation() ?: ""

                context.startActivity(
                    ZoomImageActivity.createIntent(
                        activity,
                        ad,
                        keywords, category, location,
                        galleryPosition,
                        sourceTag
                    )
                )
            }
        }
    }

    private fun findItemIndex(url: String): Int {
        for ((index, item) in items.withIndex()) {
            // First match wins, so duplicate URLs always resolve to the earliest page.
            if (url == (item as? ImagePagerItem)?.imageUrl) {
                return index
            }
        }
        return -1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Image views never receive a tag here, so only non-image pages come back from this
        // lookup.
        val cached = findViewByTag(container, getItemKey(position))
        if (cached != null) {
            return cached
        }

        val item: PagerItem? = items.getOrNull(position)
        // A position outside the list still yields a page, an empty FrameLayout.
        val view = item?.createView(position, container, this) ?: FrameLayout(context)
        if (item !is ImagePagerItem) {
            view.tag = getItemKey(position)
        }

        (view.parent as? ViewGroup)?.let { previousParent ->
            previousParent.removeView(view)
        }

        // Any previous parent has been detached just before this, because addView rejects a view
        // that already has a parent.
        container.addView(view)
        return view
    }

    protected fun getItemKey(position: Int): String {
        // Keys combine class and position, for example "…PlaceholderItem_0", or "unknown_5" past
        // the end, so a different item type at a position gives a different key.
        val className = if (position in items.indices) {
            items[position].javaClass.getName()
        } else {
            "unknown"
        }

        return "$className" + "_" + position
    }


    protected fun findViewByTag(container: ViewGroup, tag: Any): View? {
        return container.findViewWithTag(tag)
    }

    /**
     * Decides whether a sponsored ad is preloaded for the given position:
     * always if the ad has at most one picture, on any page but the first if it has up to three,
     * otherwise from the third-to-last page onward.
     */
    private fun shouldShowAd(position: Int): Boolean {
        val pictureCount = ad?.pictureCount
        if (pictureCount != null) {
            // With 5 pictures only positions 2 and above qualify; with 2 or 3 pictures every page
            // but the first qualifies.
            return (pictureCount <= 1) || (if (pictureCount <= 3) position != 0 else position >= pictureCount - 3)
        }
        // No ad or no picture count means no preload.
        return false
    }

    protected open fun getDfpParams(context: Context): DfpParamData? {
        val activity = getGalleryActivity(context)
        return activity?.getDfpParamData(true, SponsoredAdPlacement.VIP_GALLERY)
    }

    /**
     * Preloads the sponsored ad view for a position in advance.
     * The view is added to the pager once the ad has loaded.
     */
    open fun preloadSponsoredAd(container: ViewGroup, position: Int) {
        // Returns early unless sponsored ads are enabled for this ad and the position qualifies.
        if (!SponsoredAdConfig.getInstance().isEnabled(ad) || !shouldShowAd(position) || container.context == null) {
            return
        }

        val context = container.context
        val dfpParams = getDfpParams(context)

        // Loading needs DFP parameters from an AdDetailsActivity, and only starts when no loader
        // exists yet.
        if (dfpParams != null && sponsoredAdView == null) {
            Logger.debug("SponsoredAdLoaderView", "Preloading viewpager ad")
            // The loader uses the adapter's context, while the parameters came from the
            // container's context.
            sponsoredAdView = SponsoredAdLoaderView(this.context)
            sponsoredAdView?.adVisibilityListener =  object : SponsoredAdLoaderView.AdVisibilityListener {
                override fun onAdShown() {
                    Logger.debug("SponsoredAdLoaderView", "onLoaded in view pager")
                    onSponsoredAdLoaded()
                }

                override fun onAdHidden() {
                    bumpVersion()
                }
            }

            // Displays the selected schedule only when the loader is not already presenting.
            if (sponsoredAdView?.isPresenterActive == false) {
                val scheduleInfo =
                    SponsoredAdParamsFactory.vipGalleryAd(dfpParams, this.context)
                sponsoredAdView?.display(
                    SponsoredAdConfig2.getInstance().createSrpStrategy().select(scheduleInfo)
                )
            }
        }
    }

    private fun bumpVersion() {
        ++dataVersion
    }

    override fun getItemPosition(theObject: Any): Int {
        if (theObject is UrlImageView) {
            val url = theObject.url
            val position: Int
            // Images are found again by URL, so they move to their new index, and they get
            // POSITION_NONE (destroyed) when the URL is gone.
            position = if (url != null) findItemIndex(url).takeIf { it != -1 } ?: POSITION_NONE else POSITION_NONE
            return position
        }
        if ((theObject is AdContainerView) || (theObject is FrameLayout)) {
            // Ad containers and frame layouts always keep their current place when the data set
            // changes.
            return POSITION_UNCHANGED
        }
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, theObject: Any) {
        // The cleanup is chosen by the item now at this position, not by theObject itself.
        val item: PagerItem? = items.getOrNull(position)

        if (item is AbstractAdItem) {
            item.clearAds()
        }

        if (item is ImagePagerItem) {
            item.recycle(container)
        }

        container.removeView(theObject as? View)
    }

    fun removeItem(item: SponsoredAdItem?) {
        if (item != null) {
            item.destroy()
            item.clearAds()
            items.remove(item)
            notifyDataSetChanged()
        } else {
            // A null item means there is no list entry to remove, so only the loader view is torn
            // down.
            hideSponsoredAd()
        }
    }

    private fun hideSponsoredAd() {
        // The loader is shown, destroyed and then nulled, and that last step lets
        // preloadSponsoredAd create a new one.
        sponsoredAdView?.showAdView()
        sponsoredAdView?.destroy()
        sponsoredAdView = null
    }

    private fun getGalleryActivity(context: Context?): AdDetailsActivity? {
        return ContextUtils.getActivity(context) as? AdDetailsActivity
    }

    fun selectExternalAd(position: Int) {
        // All ad pages are made unclickable first, so at most one, the selected one, ends up
        // clickable; a non-ad position leaves none clickable.
        for (sponsoredAdItem in items.filterIsInstance<AbstractAdItem>()) {
            sponsoredAdItem.setAdClickable(false)
        }

        val selectedItem: PagerItem? = items.getOrNull(position)
        if (selectedItem is AbstractAdItem) {
            selectedItem.setAdClickable(true)
        }
    }

    /**
     * Finds the view currently shown for [position].
     *
     * Since [getItemPosition] maps images by URL string, image views are resolved by
     * matching the target image URL among the container's children; other items are
     * resolved by their tag.
     */
    fun findViewForPosition(container: ViewGroup, position: Int): View? {
        val item: PagerItem? = items.getOrNull(position)

        if (item is ImagePagerItem) {
            // Scans the pager's current child views and returns the first whose URL matches.
            return (0 until container.childCount)
                .map { container.getChildAt(it) }
                .firstOrNull { child -> matchesImage(child, item) }
        }

        return findViewByTag(container, getItemKey(position))
    }

    private fun matchesImage(child: View, item: ImagePagerItem): Boolean {
        if (child is UrlImageView) {
            return stripUrlKey(child.url) == stripUrlKey(item.imageUrl)
        }
        return false
    }

    private fun stripUrlKey(url: String): String {
        // Greedy removal from a '$' to the last '.' after it: "a$b.c.d" becomes "ad". Both URLs
        // are stripped the same way, so they match when only that segment differs.
        return url.replace("\\$.+\\.".toRegex(), "")
    }

    fun isSponsoredAt(position: Int): Boolean {
        // True for any AbstractAdItem, not just SponsoredAdItem.
        return position in items.indices && items[position] is AbstractAdItem
    }

    /**
     * Converts ViewPager position to index in image list (excluding ads/placeholders)
     */
    fun toImageIndex(position: Int): Int {
        if (position < 0) return 0
        // For items [placeholder, img, sponsored, img], position 3 has two non-image items before
        // it, so the result is 1.
        return position - items.take(position).count { it !is ImagePagerItem }
    }

    companion object {

        private val TAG = Logger.tagFor(GalleryPagerAdapter::class.java)
    }
}
