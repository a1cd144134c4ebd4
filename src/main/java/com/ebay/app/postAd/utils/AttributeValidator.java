package com.ebay.app.postAd.utils;

import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.postAd.AttributeOptionChecker;

import java.util.List;

/**
 * Class to provide helper methods for category attributes validation.
 */
public class AttributeValidator {
    /**
     * Method to check if category has required attributes
     * @return True if found required attribute, otherwise whether the ad type is supported
     */
    public boolean hasRequiredAttributes(CategoryPostMetadata categoryPostMetadata) {
        // Null metadata gives false. Any required attribute gives true. With no required
        // attribute, the result falls back to whether the ad type is supported.
        if (categoryPostMetadata == null) return false;

        for(AttributeData attr : categoryPostMetadata.getAttributesList()) {
            if(attr.isRequiredToPost()) {
                return true;
            }
        }

        return categoryPostMetadata.isAdTypeSupported();
    }

    /**
     * Method to check if a category has valid attributes
     * @param ad The ad Object with the category id and attributes
     * @return True if all attributes are valid
     */
    public boolean hasValidAttributes(Ad ad) {
        // Only required attributes are checked against their options, and optional ones are
        // ignored. An empty list is valid.
        List<AttributeData> attrList = ad.getAttributeDataList();

        AttributeOptionChecker optionChecker = new AttributeOptionChecker();
        for (AttributeData attrData : attrList) {
            if(attrData.isRequiredToPost() && !optionChecker.hasValidOption(attrData)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Method to check if a category has optional attributes
     * @param categoryPostMetadata The metadata of a category
     * @return True if found optional attribute
     */
    public boolean hasOptionalAttributes(CategoryPostMetadata categoryPostMetadata) {
        if (categoryPostMetadata == null) return false;

        // Optional means supported for posting but not required. Unsupported attributes never
        // count.
        for(AttributeData attr : categoryPostMetadata.getAttributesList()) {
            if(attr.isSupportedForPost() && !attr.isRequiredToPost()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Method to check if a category support price type attribute
     * @param categoryPostMetadata The metadata of a category
     * @return True is support
     */
    public boolean supportsPriceType(CategoryPostMetadata categoryPostMetadata) {
        // Null metadata is treated as not supporting a price type.
        return categoryPostMetadata != null && categoryPostMetadata.isPriceTypeSupported();
    }

}
