/*
 * Renders an ad's job highlights as bullet lines on the ad details screen, or hides itself. While
 * its window is visible it is registered on the default EventBus, so the sticky AdPageLabelEvent
 * delivers the current ad to showBulletPoints. Showing needs three things: a FEATURE_BULLET_POINTS
 * list in the app config's feature display map whose flags match the ad, at least one non-blank
 * highlight, and, for featured ads, a category at or under the configured promoted category.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.views.ad.AdFeatureBulletPoints;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.core.logging.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDetailsAdFeatureBulletPoints extends AdFeatureBulletPoints {

    public AdDetailsAdFeatureBulletPoints(Context context) {
        this(context, null);
    }

    public AdDetailsAdFeatureBulletPoints(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsAdFeatureBulletPoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final EventBus bus = EventBus.getDefault();
        // The isRegistered guard stops EventBus from rejecting a second register when VISIBLE is
        // reported again. Unregistering when hidden means the sticky event is delivered again on
        // the next show.
        if (visibility == VISIBLE) {
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } else {
            bus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        Ad ad = event.getAd();
        // A null ad is ignored, which leaves the view as it was.
        if (ad != null) {
            showBulletPoints(ad);
        }
    }

    /**
     * Shows the ad's job highlights as bullet points when the FEATURE_BULLET_POINTS config allows it for this ad.
     */
    private void showBulletPoints(Ad ad) {
        Object cmfValues = AppConfig.getInstance().getFeatureDisplayMap().get(FeatureConstants.FeatureDisplay.FEATURE_BULLET_POINTS);

        if (cmfValues != null) {
            List<String> cmfValueList = (List<String>) cmfValues;
            // Show bullet points for super premium ads and for premium ads in the promoted category
            if ((cmfValueList.contains("SUPER_PREMIUM_AD") && ad.isPremium())
                    || (cmfValueList.contains("PREMIUM_AD") && ad.isFeatured() && isInPromotedCategory(ad))) {
                // Example: highlights ["Full time", "  ", "Remote"] give two lines, each prefixed
                // with a bullet and a space. A null or all-blank list yields nothing, and the view
                // goes GONE.
                List<String> adBullets = ad.getJobHighlights();
                List<String> bulletPointList = new ArrayList<String>();
                if (adBullets != null) {
                    for (String bulletPoint : adBullets) {
                        if (!StringUtils.isBlank(bulletPoint)) {
                            bulletPointList.add(String.format(Locale.getDefault(), "\u2022 %s", bulletPoint));
                        }
                    }
                }
                if (bulletPointList.size() > 0) {
                    setFeatureBulletPoints(bulletPointList);
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    private boolean isInPromotedCategory(Ad ad) {
        // isPromotedCategory dereferences the category, so the lookup must find one for the ad's
        // category id.
        Category category = (Category) CategoryManager.getInstance().getItem(ad.getCategoryId());
        return isPromotedCategory(category);
    }

    private boolean isPromotedCategory(Category category) {
        // True for the promoted category itself, or for any category that equalsOrHasParent
        // reports as lying under it.
        return AppConfig.getInstance().getPromotedCategoryId().equals(category.getId())
                || category.equalsOrHasParent(AppConfig.getInstance().getPromotedCategoryId());
    }
}
