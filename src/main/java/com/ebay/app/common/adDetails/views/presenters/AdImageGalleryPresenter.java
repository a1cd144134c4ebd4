/*
 * Drives the ad details image pager. bindAd loads the images, feature label, off-screen page limit
 * and "n/total" counter. Page selection keeps currentIndex and the counter in step, and scroll
 * events fade the counter and the feature label. The state shared between calls is the bound ad,
 * imageCount, currentIndex and the last scroll position. bindAd must set imageCount before
 * onPageSelected or the counter text can use it.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.adDetails.views.AdDetailsImagePager;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.ScrollEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig;

import java.util.List;

/**
 * Handles the behaviour of the gallery in the ad details page.
 */
public class AdImageGalleryPresenter implements ViewPager.OnPageChangeListener {

    protected AdDetailsImagePager pager;

    private AppConfig appConfig;

    /**
     * Holds the last non-null ad that was bound; refreshIfSameAd compares against its id.
     */
    private Ad ad;

    /**
     * Holds the last position from an active ScrollEvent, which isScrolledPastThreshold reads.
     */
    private int scrollPosition;
    private int currentIndex = 0;
    private int imageCount = 0;

    public AdImageGalleryPresenter(AdDetailsImagePager pager) {
        this(AppConfig.getInstance(), pager);
    }

    protected AdImageGalleryPresenter(AppConfig appConfig, AdDetailsImagePager pager) {
        this.appConfig = appConfig;
        this.pager = pager;
    }

    /**
     * Display the relevant information for an ad on a view.
     */
    public void bindAd(Ad ad, PageType pageType) {
        if (ad != null) {
            this.ad = ad;

            applyFeatureFlags(ad);

            // Computed before the counter is drawn. Zip Recruiter ads count as one image.
            imageCount = getImageCount(ad);

            pager.setAd(ad);
            pager.setOffScreenPageLimit(getOffScreenPageLimit());

            // Bind the images to the view
            if (ad.isZipRecruiterAd()) {
                pager.setImageList(AppConfig.getInstance().createExternalPartnerHandler().getZipRecruiterImageList());
            } else {
                List<String> picturesList = ad.getPictures().getImagePanelPictureList();
                pager.setImageList(picturesList);
            }

            //always default to the first image of the pager for sponsored ads
            if (isSponsoredForPage(ad, pageType)) {
                pager.setCurrentItem(0);
            }

            if (imageCount > 0) {
                updateImageCountText();
            } else {
                pager.hideImageCount();
            }
        } else {
            // With no ad, the counter and images are cleared, and an imageCount of 0 makes later
            // page selections hide the counter.
            imageCount = 0;

            pager.hideImageCount();
            pager.clearImages();
        }

        // Runs in both branches, so the pager redraws after either binding or clearing.
        pager.refreshPager();
    }

    // Refresh images if the updated ad is the same that is currently being displayed
    public void refreshIfSameAd(String adId) {
        // An empty id or an unbound ad never matches, so nothing is refreshed.
        if (!TextUtils.isEmpty(adId) && ad != null && adId.equals(ad.getId())) {
            pager.refreshImages();
        }
    }

    private boolean isSponsoredForPage(Ad ad, PageType pageType) {
        // SELLER_VIP pages are excluded, so the reset to the first image happens only on other
        // page types.
        return pageType != PageType.SELLER_VIP && SponsoredAdConfig.getInstance().isSponsoredAd(ad);
    }

    public void updateScrollAlpha(ScrollEvent event) {
        if (!event.isActive) {
            return;
        }
        scrollPosition = event.scrollPosition;

        // The fade distance is a fifth of the event height. With a height of 1000, slidePixels is
        // 200: scroll 0 gives alpha 1, and scroll -100 gives 0.5, which puts the counter at 0.4
        // and the label at 0.5. Only the upper end is capped at 1.
        int slidePixels = (int) (0.2 * event.height);

        if (slidePixels > 0) {
            // Fade out the view
            float alpha = Math.min(1.0f, (float)(event.scrollPosition + slidePixels) / slidePixels);
            pager.setImageCountViewAlpha(0.8f * alpha);
            pager.setFeatureFlagAlpha(alpha);
        }
    }

    private int getOffScreenPageLimit() {
        // Reads an integer stored under "VIPOffScreenPageLimit" in the default shared preferences,
        // falling back to 1 when it is absent.
        return PreferenceManager.getDefaultSharedPreferences(pager.getContext()).getInt("VIPOffScreenPageLimit", 1);
    }

    /**
     * @return TRUE when the current scroll position has hit the threshold
     */
    public boolean isScrolledPastThreshold() {
        // The threshold is -150 dp converted to pixels, so only positions at or below that
        // negative value count as past it.
        int threshold = ToastUtils.dpToPx(pager.getContext(), -150);
        return scrollPosition <= threshold;
    }

    public void resetTransitionName() {
        if (isScrolledPastThreshold()) {
            // The transition name is cleared only past the threshold; otherwise it is left as it
            // is.
            pager.setImageViewPagerTransitionName(null);
        }
    }

    /**
     * Return the number of images that are associated with the specified ad.
     */
    private int getImageCount(Ad ad) {
        if (ad.isZipRecruiterAd()) {
            return 1;
        }
        return ad.getPictureCount();
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentIndex(position);
        // Pages at or beyond imageCount hide the counter. With three images, position 3 hides it,
        // while position 2 shows "3/3".
        if (position >= imageCount) {
            pager.hideImageCount();
        } else {
            updateImageCountText();
        }
        pager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        // Every index change is also passed to the pager's setDfpGalleryAdClickable.
        pager.setDfpGalleryAdClickable(index);
    }

    private void updateImageCountText() {
        // The display is one-based: a currentIndex of 0 with five images shows "1/5".
        pager.setImageCountText(Integer.toString(currentIndex + 1) + "/" + Integer.toString(imageCount));
    }

    private void applyFeatureFlags(Ad ad) {
        // The first matching entry in this chain wins, so at most one label shows. A featured ad
        // with both "PREMIUM_AD" and "AD_FEATURED" enabled gets the PackageFeatured label. A
        // missing list hides the label.
        List<String> featureFlag = (List<String>) appConfig.getFeatureDisplayMap().get(FeatureConstants.FeatureDisplay.FEATURE_FLAG);
        if (featureFlag !=null) {
            if (featureFlag.contains("SUPER_PREMIUM_AD")
                    && ad.isPremium()) {
                pager.setFeatureLabel(R.string.PackagePremium, R.color.feature_premium);
            } else if (featureFlag.contains("PREMIUM_AD")
                    && ad.isFeatured()) {
                pager.setFeatureLabel(R.string.PackageFeatured, R.color.feature_featured);
            } else if (featureFlag.contains("AD_GP_TOP_AD")
                    && ad.isTopAd()) {
                pager.setFeatureLabel(R.string.PromoteTopAd,R.color.feature_top_ad);
            } else if (featureFlag.contains("AD_URGENT")
                    && ad.isUrgent()) {
                pager.setFeatureLabel(R.string.PromoteUrgent,R.color.feature_urgent);
            } else if (featureFlag.contains("AD_FEATURED")
                    && ad.isFeatured()) {
                pager.setFeatureLabel(R.string.FeatureFeaturedLabel,R.color.feature_featured);
            } else if (featureFlag.contains("AD_REDUCED")
                    && ad.isReduced()) {
                pager.setFeatureLabel(R.string.PromoteReduced, R.color.feature_reduced);
            } else {
                pager.hideFeatureLabel();
            }
        } else {
            pager.hideFeatureLabel();
        }
    }
}
