package com.ebay.app.featurePurchase;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableFeature;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides whether an ad may be offered a bump up and finds the bump-up feature in a list.
 */
public class BumpUpEligibilityChecker {

    private final AppConfig appConfig;
    private final CategoryManager categoryManager;

    public BumpUpEligibilityChecker() {
        this(AppConfig.getInstance(), CategoryManager.getInstance());
    }

    protected BumpUpEligibilityChecker(AppConfig appConfig, CategoryManager categoryManager) {
        this.appConfig = appConfig;
        this.categoryManager = categoryManager;
    }

    /**
     * Returns true if the ad is eligible for bump up.
     */
    public boolean isEligibleForBumpUp(Ad ad) {
        // && short-circuits, so later checks run only when earlier ones pass. All four must hold.
        return appConfig.cachedAttachmentSet() &&
                isExpiredAndNotExcluded(ad) &&
                !hasExcludedAttribute(ad) &&
                !hasActiveBumpUp(ad);
    }

    /**
     * Returns true if the ad is expired and the category configuration allows bumping up
     */
    private boolean isExpiredAndNotExcluded(Ad ad) {
        // Exclusion applies to both the ad's own category and its L1 category, and only expired
        // ads qualify. The category lookup must return a Category, since its result is cast and
        // dereferenced.
        return !appConfig.getBumpUpConfig().getExcludedCategoryIds().contains(ad.getCategoryId()) &&
                !appConfig.getBumpUpConfig().getExcludedCategoryIds().contains(((Category) categoryManager.getItem(ad.getCategoryId())).getL1().getId()) &&
                ad.getStatus() == Ad.AdStatus.EXPIRED;
    }

    /**
     * Returns true if the ad already has an active bump up
     */
    private boolean hasActiveBumpUp(Ad ad) {
        // Either the single or the multi bump up counts as active. getActiveFeatures must not
        // return null.
        Set<String> activeFeatures = ad.getActiveFeatures();
        return activeFeatures.contains("AD_BUMP_UP")
                || activeFeatures.contains("AD_BUMP_UP_MULTI");
    }

    /**
     * Returns true if the ad has excluded attribute
     */
    private boolean hasExcludedAttribute(Ad ad) {
        // Each setting maps an attribute key to an excluded selected option, and one match is
        // enough to exclude. An ad without that attribute is not excluded by it.
        Map<String, String> settings = appConfig.getSettingsMap();

        for (String key : settings.keySet()) {
            AttributeData data = ad.getAttributeData(key);
            String settingValue = settings.get(key);

            if (data != null && settingValue.equals(data.getSelectedOption())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the bump up feature from the list, or null if there is none.
     */
    public PurchasableFeature findBumpUpFeature(List<PurchasableFeature>features) {
        // Returns the first feature whose name is exactly "AD_BUMP_UP", matching case.
        // AD_BUMP_UP_MULTI is never returned here, although it counts as active above.
        if (features == null) {
            return null;
        }

        for (PurchasableFeature feature : features) {
            if ("AD_BUMP_UP".equals(feature.getName())) {
                return feature;
            }
        }
        return null;
    }

}
