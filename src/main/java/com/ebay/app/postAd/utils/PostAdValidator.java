package com.ebay.app.postAd.utils;

import android.text.TextUtils;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.postAd.config.PostAdConfig;

/**
 * Helper methods to validate an ad before posting or editing.
 */
public class PostAdValidator {

    private CategoryPostMetadata metadata;

    public PostAdValidator(CategoryPostMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Checks if an Ad can be posted or not.
     * @param ad The ad to be submitted to the network.
     * @return True if the ad is valid, otherwise False.
     */
    public boolean isPostable(Ad ad) {

        // The first enabled mode decides. Contact validation takes precedence over email-only, and
        // email-only takes precedence over restricted-category zip checks. Only when none apply
        // are the legacy checks used.
        if (PostAdConfig.getInstance().useContactValidation()) {
            return isPostableWithContactCheck(ad);
        } else if (PostAdConfig.getInstance().useEmailOnlyValidation()) {
            return isPostableWithEmail(ad);
        } else if (isCategoryRestricted(ad)) {
            return isPostableWithZip(ad);
        } else {
            return isPostableLegacy(ad);
        }
    }

    /**
     * A method to determine if an ad can be edited or not
     * @param ad Ad being checked
     * @return A boolean
     */
    public boolean isEditable(Ad ad) {
        // Editing checks only location, zip or address data. Contact fields are not checked here.
        if (PostAdConfig.getInstance().useEmailOnlyValidation()) {
            return isLocationValidForAd(ad);
        } else if (isCategoryRestricted(ad)) {
            return hasValidZipAndLocation(ad);
        } else {
            return hasValidAddress(ad);
        }
    }

    public static boolean isCategoryRestricted(Ad ad) {
        return isCategoryRestrictedById(ad.getCategoryId());
    }

    /**
     * This is always false while category restriction is disabled. Otherwise a category matches if
     * its id equals a restricted id, or if hasParent reports that id. A category without an id is
     * never restricted.
     */
    public static boolean isCategoryRestrictedById(String categoryId) {
        if (!PostAdConfig.getInstance().isCategoryRestrictionEnabled()) {
            return false;
        }

        Category category = CategoryManager.getInstance().getItem(categoryId);
        String id = category.getId();
        if (id == null) {
            return false;
        }
        for (String restrictedId : PostAdConfig.getInstance().getRestrictedCategoryIds()) {
            if (category.hasParent(restrictedId) || id.equals(restrictedId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPostableWithContactCheck(Ad ad) {
        return isLocationValidForAd(ad) && isContactValid(ad);
    }

    /**
     * Email disabled means the phone alone is checked, even if phone is also disabled. Phone
     * disabled means the email alone is checked. Otherwise both must be valid.
     */
    private boolean isContactValid(Ad ad) {
        StateUtils stateUtils = new StateUtils();
        if (!stateUtils.isEmailEnabled()) {
            return isPhoneNumberValid(ad.getPhoneNumber());
        } else if (!stateUtils.isPhoneEnabled()) {
            return isEmailValid(ad.getUserEmail());
        }
        return isPhoneNumberValid(ad.getPhoneNumber()) && isEmailValid(ad.getUserEmail());
    }

    private boolean isPostableWithEmail(Ad ad) {
        return isLocationValidForAd(ad) && isEmailValid(ad.getUserEmail());
    }

    private boolean isLocationValidForAd(Ad ad) {
        return isLocationValid(ad.getLocationId(), ad.getCategoryId());
    }

    private boolean isPostableLegacy(Ad ad) {
        return hasValidAddress(ad) && isEmailValid(ad.getUserEmail()) && isPosterNameValid(ad.getPosterContactName()) && isPhoneNumberValid(ad.getPhoneNumber());
    }

    private boolean hasValidAddress(Ad ad) {
        return isFullAddressValid(ad.getFullAddress()) && isLocationValid(ad.getLocationId(), ad.getCategoryId());
    }

    private boolean isPostableWithZip(Ad ad) {
        return hasValidZipAndLocation(ad) && isEmailValid(ad.getUserEmail()) && isPosterNameValid(ad.getPosterContactName()) && isPhoneNumberValid(ad.getPhoneNumber());
    }

    private boolean hasValidZipAndLocation(Ad ad) {
        return isZipCodeValid(ad.getAddressZipCode()) && isLocationValid(ad.getLocationId(), ad.getCategoryId());
    }

    public static boolean isZipCodeValid(String zipCode) {
        return ContextUtils.isValidZipCode(zipCode);
    }

    /**
     * Checks that a location is set and, when location level validation is enabled, that it is
     * deep enough for the category.
     * @param locationId The selected location
     * @param categoryId The selected category
     * @return True if the location is valid for the category.
     */
    public boolean isLocationValid(String locationId, String categoryId) {
        // The location fails only when level validation is on, the location must be checked
        // (always-validate is set or it has children) and its level is not valid for the category.
        // A null or empty id always fails.
        boolean result = !(PostAdConfig.getInstance().isLocationLevelValidationEnabled() && (PostAdConfig.getInstance().alwaysValidateLocationLevel() || !hasNoChildren(locationId)) && !isLocationLevelValid(categoryId, locationId));
        return !TextUtils.isEmpty(locationId) && result;
    }

    private boolean hasNoChildren(String locationId) {
        // A null id counts as having children.
        if (locationId == null) {
            return false;
        }
        Location location = LocationManager.getInstance().getItem(locationId);
        return location.getChildren().isEmpty();
    }

    /**
     * @return Returns true if the maxLocationLevel for the selected Category is equals to the
     * Location Level of the Selected Location or if the Location has no more children.
     */
    private boolean isLocationLevelValid(String categoryId, String locationId) {
        int maxLocationLevel = CategoryManager.getInstance().getItem(categoryId).getMaxLocationLevel();
        Location location = LocationManager.getInstance().getItem(locationId);
        // Valid when the location sits exactly at the category's max level or is a leaf. For
        // example, with max level 2, a level-2 location passes, and a level-1 location with
        // children fails.
        return location.getLocationLevel() == maxLocationLevel || location.getChildren().isEmpty();
    }

    public boolean isEmailValid(String userEmail) {
        return ContextUtils.isValidEmail(userEmail);
    }

    public boolean isFullAddressValid(String fullAddress) {
        // The address is only enforced when the metadata value is exactly "required". Otherwise
        // null or empty passes.
        boolean isRequired = "required".equals(metadata.getFullAddressSupported());
        return !isNullOrEmpty(fullAddress) || !isRequired;
    }

    private boolean isNullOrEmpty(String posterName) {
        return null == posterName || posterName.isEmpty();
    }

    public boolean isPosterNameValid(String posterName) {
        // Uses the same rule as the address: the name is checked only when the metadata marks it
        // "required".
        return !isPosterContactNameRequired() || (posterName != null && !posterName.isEmpty());
    }

    public boolean isPosterContactNameRequired() {
        return "required".equals(metadata.getPosterContactNameSupported());
    }

    public boolean isPhoneNumberValid(String phoneNumber) {
        return AppConfig.getInstance().isValidString(phoneNumber);
    }

}
