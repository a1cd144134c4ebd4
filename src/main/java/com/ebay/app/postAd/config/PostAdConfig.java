package com.ebay.app.postAd.config;

import com.ebay.app.R;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.models.ad.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The post-ad options of a site. Each site config hands out its own subclass through
 * DefaultAppConfig.getPostAdConfig(); the fields hold the defaults a subclass may change.
 */
public class PostAdConfig extends DefaultPostConfig {

    protected boolean categoryPickerEnabled = true;
    protected boolean photoUploadEnabled = true;
    protected int minPhotos = 0;
    protected int imageQuality = 80;
    protected int defaultPhotoIndex = 0;

    protected boolean zeroPriceAllowed = false;
    protected boolean accountRequired = false;
    protected boolean contactValidation = false;
    protected boolean emailOnlyValidation = true;
    protected List<String> restrictedCategoryIds = new ArrayList<>();
    protected List<String> categoryFilterIds = new ArrayList<>();
    protected boolean locationLevelValidationEnabled = false;
    protected boolean alwaysValidateLocationLevel = false;
    protected boolean useLocationName = true;
    protected boolean phoneDisabled = false;
    protected boolean locationAvailable = true;
    protected boolean locationRequired = true;
    protected boolean mapFeatureOn = false;
    protected boolean rolledUpLocationEnabled = false;
    protected boolean emailEditable = false;
    protected String emailSettingsUrl = "";
    protected boolean priceTypeEnabled = true;
    protected boolean priceValueShownForContact = false;
    protected boolean decimalPriceEnabled = true;
    protected boolean locationBrowseEnabled = false;
    protected boolean listingFeeEnabled = false;
    protected boolean featureSelectionEnabled = false;
    /** Categories (with their subcategories) where the vehicle valuation replaces the details step. */
    protected List<String> valuationCategoryIds = new ArrayList<>();
    /** Ads for which the details step is not opened by itself after a category change. */
    protected AdFilter moreDetailsExclusion = ad -> false;
    /** Ids of the fields a site places inline in the post form. */
    protected List<Integer> inlineFieldIds = new ArrayList<>();

    /** A rule an ad does or does not meet. */
    public interface AdFilter {
        boolean appliesTo(Ad ad);
    }

    /** Categories given by id, each with its subcategories. */
    public static class CategoryIdSet {
        private final List<String> categoryIds;

        public CategoryIdSet(List<String> categoryIds) {
            this.categoryIds = categoryIds;
        }

        public boolean includes(String categoryId) {
            if (categoryId == null) {
                return false;
            }
            Category category = CategoryManager.getInstance().getItem(categoryId);
            for (String id : categoryIds) {
                if (id.equals(categoryId) || (category != null && category.hasParent(id))) {
                    return true;
                }
            }
            return false;
        }
    }

    public CategoryIdSet getValuationCategories() {
        return new CategoryIdSet(valuationCategoryIds);
    }

    public AdFilter getMoreDetailsExclusion() {
        return moreDetailsExclusion;
    }

    public List<Integer> getInlineFieldIds() {
        return inlineFieldIds;
    }

    public static PostAdConfig getInstance() {
        return DefaultAppConfig.getInstance().getPostAdConfig();
    }

    public boolean isZeroPriceAllowed() {
        return zeroPriceAllowed;
    }

    public boolean isAccountRequired() {
        return accountRequired;
    }

    public boolean useContactValidation() {
        return contactValidation;
    }

    public boolean useEmailOnlyValidation() {
        return emailOnlyValidation;
    }

    public boolean isCategoryRestrictionEnabled() {
        return !restrictedCategoryIds.isEmpty();
    }

    public List<String> getRestrictedCategoryIds() {
        return restrictedCategoryIds;
    }

    public boolean isCategoryFilterEnabled() {
        return !categoryFilterIds.isEmpty();
    }

    public List<String> getCategoryFilterIds() {
        return categoryFilterIds;
    }

    public boolean isLocationLevelValidationEnabled() {
        return locationLevelValidationEnabled;
    }

    public boolean alwaysValidateLocationLevel() {
        return alwaysValidateLocationLevel;
    }

    public boolean shouldUseLocationName() {
        return useLocationName;
    }

    public boolean isPhoneDisabled() {
        return phoneDisabled;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public boolean isLocationRequired() {
        return locationRequired;
    }

    public boolean isMapFeatureOn() {
        return mapFeatureOn;
    }

    public boolean isRolledUpLocationEnabled() {
        return rolledUpLocationEnabled;
    }

    public boolean isEmailEditable() {
        return emailEditable;
    }

    public String getEmailSettingsUrl() {
        return emailSettingsUrl;
    }

    public int getDialogTitle() {
        return R.string.edit_email_dialog_title;
    }

    public int getDialogMessage() {
        return R.string.edit_email_dialog_message;
    }

    public int getPositiveButtonText() {
        return R.string.OK;
    }

    public int getNegativeButtonText() {
        return R.string.Cancel;
    }

    public boolean isPriceTypeEnabled() {
        return priceTypeEnabled;
    }

    public boolean isPriceValueShownForContact() {
        return priceValueShownForContact;
    }

    public boolean isDecimalPriceEnabled() {
        return decimalPriceEnabled;
    }

    public boolean isLocationBrowseEnabled() {
        return locationBrowseEnabled;
    }

    public boolean isListingFeeEnabled() {
        return listingFeeEnabled;
    }

    public boolean isFeatureSelectionEnabled() {
        return featureSelectionEnabled;
    }
}
