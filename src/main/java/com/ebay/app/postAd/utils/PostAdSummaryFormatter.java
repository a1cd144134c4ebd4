/*
 * Builds the comma-separated summary strings shown for an ad being posted: an address-and-contact
 * line, a location line, and a details line made of the ad type plus attribute values. Each public
 * method reads fields from the given Ad and appends the non-empty parts to a StringBuilder.
 * appendSeparator puts ", " only between parts. The location manager, post-ad config and state
 * utils come in through the protected constructor, and the config and state decide whether email
 * and phone may appear.
 */
package com.ebay.app.postAd.utils;

import android.text.TextUtils;

import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.DateFormatUtils;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.postAd.config.PostAdConfig;

public class PostAdSummaryFormatter {

    private LocationManager locationManager;
    private PostAdConfig postAdConfig;
    private StateUtils stateUtils;

    public PostAdSummaryFormatter() {
        // Wires the shared LocationManager and PostAdConfig instances plus a fresh StateUtils. The
        // protected constructor lets other code pass its own collaborators instead.
        this(LocationManager.getInstance(), PostAdConfig.getInstance(), new StateUtils());
    }

    protected PostAdSummaryFormatter(LocationManager locationManager, PostAdConfig postAdConfig, StateUtils stateUtils) {
        this.locationManager = locationManager;
        this.postAdConfig = postAdConfig;
        this.stateUtils = stateUtils;
    }

    /**
     * Parts always come in this order: address or location name, zip, email, contact name, phone.
     * Example: full address "12 High St", zip "2000", name "Sam", with email and phone hidden,
     * gives "12 High St, 2000, Sam".
     */
    public String getAddressSummary(Ad postingAd) {
        StringBuilder summary = new StringBuilder();
        String fullAddress = postingAd.getFullAddress();
        String addressZipCode = postingAd.getAddressZipCode();
        String posterContactName = postingAd.getPosterContactName();
        String phoneNumber = postingAd.getPhoneNumber();
        String locationId = postingAd.getLocationId();
        String email = postingAd.getPosterEmail();

        // The poster email wins. The user email stored on the ad is used only when the poster
        // email is null or empty.
        if (TextUtils.isEmpty(email)) {
            email = postingAd.getUserEmail();
        }

        if (!TextUtils.isEmpty(fullAddress)) {
            // prefer to use the fullAddress
            summary.append(fullAddress);
        }

        // Only reached when there is no full address. The id is looked up and cast to Location, so
        // it must resolve in the location manager.
        if (TextUtils.isEmpty(fullAddress) && postAdConfig.shouldUseLocationName() && !TextUtils.isEmpty(locationId)) {
            // fall back to the location's name when configured
            Location location = (Location) locationManager.getItem(locationId);
            summary.append(location.getName());
        }

        // skip the zip code if the address already contains it
        if (!TextUtils.isEmpty(addressZipCode) && fullAddress != null && !fullAddress.contains(addressZipCode)) {
            appendSeparator(summary);
            summary.append(addressZipCode);
        }

        if (!TextUtils.isEmpty(email) && shouldShowEmail()) {
            appendSeparator(summary);
            summary.append(email);
        }

        if (!TextUtils.isEmpty(posterContactName)) {
            appendSeparator(summary);
            summary.append(posterContactName);
        }

        if (!TextUtils.isEmpty(phoneNumber) && shouldShowPhone()) {
            appendSeparator(summary);
            summary.append(phoneNumber);
        }

        return summary.toString();
    }

    /**
     * Email may appear when accounts are not required, or when the stored state allows it.
     */
    private boolean shouldShowEmail() {
        return !postAdConfig.isAccountRequired() || stateUtils.isEmailAllowed();
    }

    /**
     * A phone disabled in the config hides the number whatever the account rules say.
     */
    private boolean shouldShowPhone() {
        if (postAdConfig.isPhoneDisabled()) {
            return false;
        }

        return !postAdConfig.isAccountRequired() || stateUtils.isPhoneAllowed();
    }

    /**
     * The full address takes priority, then the name of the location with that id. If both are
     * empty the result is an empty string.
     */
    public String getLocationAddress(Ad postingAd) {
        StringBuilder summary = new StringBuilder();

        String fullAddress = postingAd.getFullAddress();
        String locationId = postingAd.getLocationId();

        if (!TextUtils.isEmpty(fullAddress)) {
            summary.append(fullAddress);
        } else if (!TextUtils.isEmpty(locationId)) {
            Location location = (Location) locationManager.getItem(locationId);
            summary.append(location.getName());
        }

        return summary.toString();
    }

    /**
     * Tests the builder's current text so the first part gets no leading separator: appending "a"
     * and then "b" yields "a, b".
     */
    private void appendSeparator(StringBuilder sb) {
        if (!sb.toString().isEmpty()) {
            sb.append(", ");
        }
    }

    /**
     * Puts the localized ad-type label first, then one "Label: value" pair for each attribute that
     * yields a display value.
     */
    public String getDetailsSummary(Ad postingAd, CategoryPostMetadata metadata) {
        StringBuilder summary = new StringBuilder();

        // A missing ad type is matched as "OFFERED" when looking for its label.
        String myAdType = (postingAd.getAdType() != null) ? postingAd.getAdType() : "OFFERED";
        if (metadata.isAdTypeSupported()) {
            for (SupportedValue adType : metadata.getAdTypes()) {
                // The first supported value equal to the ad type supplies the label. If none
                // matches, no label is added.
                if (adType.value.equals(myAdType)) {
                    summary.append(adType.localizedLabel);
                    break;
                }
            }
        }

        for (AttributeData attr : postingAd.getAttributeDataList()) {
            // The display value is chosen in this order: preview display data, then the formatted
            // date for DATETIME attributes, then the raw selected option. An attribute where all
            // three are empty is skipped.
            String previewDisplay = attr.getPreviewDateDisplayData();

            if (TextUtils.isEmpty(previewDisplay) && attr.getType() == AttributeData.AttributeType.DATETIME) {
                previewDisplay = DateFormatUtils.formatDateTime(attr.getSelectedOption());
            }

            if (TextUtils.isEmpty(previewDisplay)) {
                previewDisplay = attr.getSelectedOption();
            }

            if (!TextUtils.isEmpty(previewDisplay)) {
                appendSeparator(summary);
                summary.append(attr.getDisplayString()).append(": ");
                // The chosen value is mapped through getOptionDisplayFromOption before it is
                // appended.
                summary.append(attr.getOptionDisplayFromOption(previewDisplay));
            }
        }

        return summary.toString();
    }
}
