/*
 * Builds its own children from a layout, then gives the ViewPager an adapter that starts with no
 * ad and no pictures. An AdImageFadePresenter is built around this view. It hears page changes,
 * the ad from AdPageLabelEvent and the scroll from ScrollEvent. The public setters are how the
 * count, the label, the pages and their alpha change. The ad and its picture URLs reach the
 * adapter only through setAd and setImageList, and refreshImages replays both.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.gallery.GalleryPagerAdapter;
import com.ebay.app.common.adDetails.views.presenters.AdImageFadePresenter;
import com.ebay.app.common.events.ScrollEvent;
import com.ebay.app.common.models.ad.Ad;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The ad's pictures at the top of the ad page, with the "n/m" count and the feature label. Binds on
 * the sticky AdPageLabelEvent while the window is visible; a tap on a picture opens it full size.
 */
public class AdDetailsImagePager extends AdDetailsSectionBase {
    private final AdImageFadePresenter presenter;
    private final ViewPager viewPager;
    private final TextView imageCount;
    private final TextView featureLabel;
    private final GalleryPagerAdapter adapter;
    private Ad ad;

    public AdDetailsImagePager(Context context) {
        this(context, null);
    }

    public AdDetailsImagePager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsImagePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true puts the inflated children inside this view, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_image_pager, this, true);
        viewPager = findViewById(R.id.adImageViewPager);
        imageCount = findViewById(R.id.adImageCount);
        featureLabel = findViewById(R.id.adFeatureLabel);
        // No ad yet: the pager shows nothing until setAd and setImageList feed the adapter.
        adapter = new GalleryPagerAdapter(getContext(), null);
        viewPager.setAdapter(adapter);
        presenter = new AdImageFadePresenter(this);
        // The presenter also listens for page swipes, so it learns each new page.
        viewPager.addOnPageChangeListener(presenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        // Sticky, so a pager that registers after the page posted its event still binds to the
        // latest ad at once.
        presenter.bindAd(event.getAd(), event.getPageType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollEvent event) {
        // Not sticky: only scrolls posted while the window is visible arrive. The ad page posts
        // them with the negative scroll offset and the gallery's height.
        presenter.updateScrollAlpha(event);
    }

    public void setAd(Ad ad) {
        this.ad = ad;
        adapter.updateAd(ad, null);
    }

    public void setOffScreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setImageList(List<String> imageUrls) {
        adapter.addImages(imageUrls);
    }

    /** Shows the ad's pictures anew. */
    public void refreshImages() {
        // setAd must have run first; with ad still null, the next line would throw. The same ad is
        // handed to the adapter again before its image-panel picture URLs are added.
        setAd(ad);
        setImageList(ad.getPictures().getImagePanelPictureList());
    }

    public void clearImages() {
        adapter.clearItems();
    }

    public void refreshPager() {
        // Makes the ViewPager ask the adapter again after its items changed, for example after
        // clearImages.
        adapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setDfpGalleryAdClickable(int position) {
        adapter.selectExternalAd(position);
    }

    public void setImageCountText(String text) {
        imageCount.setText(text);
        // Setting the text also shows the count, so a count hidden by hideImageCount reappears
        // here.
        imageCount.setVisibility(VISIBLE);
    }

    public void hideImageCount() {
        imageCount.setVisibility(GONE);
    }

    public void setImageCountViewAlpha(float alpha) {
        imageCount.setAlpha(alpha);
    }

    public void setFeatureLabel(int textResId, int colorResId) {
        featureLabel.setText(textResId);
        // colorResId is a color resource id, resolved for the current theme through ContextCompat,
        // not a color value.
        featureLabel.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        featureLabel.setVisibility(VISIBLE);
    }

    public void hideFeatureLabel() {
        featureLabel.setVisibility(GONE);
    }

    public void setFeatureFlagAlpha(float alpha) {
        featureLabel.setAlpha(alpha);
    }

    public void setImageViewPagerTransitionName(String name) {
        // Names the pager for a shared-element transition between screens.
        ViewCompat.setTransitionName(viewPager, name);
    }
}
