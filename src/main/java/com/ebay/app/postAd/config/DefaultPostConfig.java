/*
 * Holds post-ad defaults as protected fields that a subclass can reassign, each read through a
 * plain getter. get() returns PostAdConfig's instance, so callers such as PriceTypeSupport read
 * whatever values that instance holds. The price type fields are bit masks built by OR-ing
 * PriceType flags. The dialog getters return string resource ids, not text.
 */
package com.ebay.app.postAd.config;

import com.ebay.app.R;
import com.ebay.app.common.models.PriceType;
import com.ebay.app.common.models.ad.SupportedValue;

/**
 * Post-ad limits and options that apply when the category metadata doesn't set them. The
 * instance in use is the site's {@link PostAdConfig}.
 */
public class DefaultPostConfig {

    protected int minDescriptionLength = 1;
    protected int maxDescriptionLength = 4096;
    protected int minDescriptionWordCount = 0;
    protected boolean minimumDescriptionLengthEnabled = true;
    protected int minTitleLength = -1;
    protected int maxTitleLength = 64;
    protected int minimumTitleWordCount = 0;
    protected boolean stripNewlines = true;
    protected int maxPhotos = 10;
    protected boolean zeroPriceOption = false;
    /**
     * Starts with all four flags, so PriceTypeSupport finds a match for any category price type.
     * For example, a category listing only "FREE" matches because offeringPriceTypes &
     * PriceType.FREE is non-zero.
     */
    protected int offeringPriceTypes = PriceType.AMOUNT | PriceType.FREE | PriceType.CONTACT | PriceType.SWAP;
    /**
     * PriceTypeSupport uses this mask when the ad type equals "WANTED" and uses the offering mask
     * for any other ad type.
     */
    protected int wantedPriceTypes = PriceType.AMOUNT | PriceType.FREE | PriceType.CONTACT | PriceType.SWAP;
    protected SupportedValue defaultPriceType = null;
    protected boolean phoneOptional = false;
    protected boolean helperAlwaysShown = false;
    protected boolean fullAddressRequired = false;
    /**
     * The no-argument PostShortcutConfig is disabled, with a null category id and zero icon and
     * title resources.
     */
    protected PostShortcutConfig postShortcutConfig = new PostShortcutConfig();

    /**
     * Static accessor. Which values apply is decided by the instance PostAdConfig.getInstance()
     * returns.
     */
    public static DefaultPostConfig get() {
        return PostAdConfig.getInstance();
    }

    public int getMinDescriptionLength() {
        return minDescriptionLength;
    }

    public int getMaxDescriptionLength() {
        return maxDescriptionLength;
    }

    public int getMinDescriptionWordCount() {
        return minDescriptionWordCount;
    }

    public boolean isMinimumDescriptionLengthEnabled() {
        return minimumDescriptionLengthEnabled;
    }

    /**
     * Returns minTitleLength unchanged, including its starting value of -1.
     */
    public int defaultMinTitleLength() {
        return minTitleLength;
    }

    public int defaultMaxTitleLength() {
        return maxTitleLength;
    }

    /**
     * Returns the title word count field, not the description one; getMinDescriptionWordCount
     * returns the description one.
     */
    public int minimumWordCount() {
        return minimumTitleWordCount;
    }

    public boolean shouldStripNewlines() {
        return stripNewlines;
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    public boolean hasZeroPriceOption() {
        return zeroPriceOption;
    }

    public int getOfferingPriceTypes() {
        return offeringPriceTypes;
    }

    public int getWantedPriceTypes() {
        return wantedPriceTypes;
    }

    /**
     * The price type a category gets when its metadata lists none; null leaves it without one.
     */
    public SupportedValue defaultPriceType() {
        return defaultPriceType;
    }

    public boolean isPhoneOptional() {
        return phoneOptional;
    }

    public boolean isHelperAlwaysShown() {
        return helperAlwaysShown;
    }

    public boolean isFullAddressRequired() {
        return fullAddressRequired;
    }

    public PostShortcutConfig getPostShortCutConfig() {
        return postShortcutConfig;
    }

    /**
     * These four getters return resource ids that the caller resolves to text.
     */
    public int getMyDetailsDialogTitle() {
        return R.string.my_details_dialog_title;
    }

    public int getMyDetailsDialogMessage() {
        return R.string.my_details_dialog_message;
    }

    public int getMyDetailsDialogPositiveButtonText() {
        return R.string.OK;
    }

    public int getMyDetailsDialogNegativeButtonText() {
        return R.string.Cancel;
    }
}
