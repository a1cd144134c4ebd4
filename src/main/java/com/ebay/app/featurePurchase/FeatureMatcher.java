package com.ebay.app.featurePurchase;

import android.text.TextUtils;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableFeatureSet;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.featurePurchase.models.SupportedFeatureBuilder;

import java.util.List;

/**
 * Matches PurchasableFeature to its equivalent SupportedFeatures using {@link com.ebay.app.common.config.AppConfig}
 */
public class FeatureMatcher {

    private AppConfig config;

    public FeatureMatcher(AppConfig config) {
        this.config = config;
    }

    public FeatureMatcher() {
        this(AppConfig.getInstance());
    }

    /**
     * Finds the correct SupportedFeature to use for the given purchasable feature. If no supported
     * feature with a matching name is found null will be returned.
     * <p>
     * If appConfig has feature duration enabled the supported feature will have the same duration
     * and duration units. Otherwise the supported feature will have the duration values set to
     * those of the purchasable feature.
     *
     * @param feature The feature to match with a supported feature
     * @return A supported feature that matches the provided one or null
     */
    public SupportedFeature findSupportedFeature(PurchasableFeature feature) {
        final List<SupportedFeature> supportedFeatures = config.getSupportedFeatures();
        SupportedFeature matchedFeature = null;

        if (feature == null || feature.getName() == null || supportedFeatures == null) {
            return null;
        }

        for (SupportedFeature supportedFeature : supportedFeatures) {
            if (supportedFeature.apiName.equals(feature.getName())) {

                if (config.isFeatureDurationEnabled()) {
                    boolean hasSameDuration =
                            (supportedFeature.featureDuration == null
                            || supportedFeature.featureDurationUnit == null)
                            || (supportedFeature.featureDuration.equals(feature.getDuration())
                            && supportedFeature.featureDurationUnit.equals(feature.getDurationUnit()));
                    if (hasSameDuration) {
                        matchedFeature = supportedFeature;
                    }
                } else {
                    matchedFeature = new SupportedFeatureBuilder()
                            .setApiName(supportedFeature.apiName)
                            .setShortFeatureNameId(supportedFeature.shortFeatureNameId)
                            .setFeatureDescriptionId(supportedFeature.featureDescriptionId)
                            .setFeatureLongDescriptionId(supportedFeature.featureLongDescriptionId)
                            .setFeatureGraphicHelpInfo(supportedFeature.featureGraphicHelpInfo)
                            .setFeatureDuration(feature.getDuration())
                            .setFeatureDurationUnit(feature.getDurationUnit())
                            .setAlwaysEnabled(supportedFeature.alwaysEnabled)
                            .setIgnoreDisplay(supportedFeature.ignoreDisplay)
                            .setToolTipLayout(supportedFeature.toolTipLayout)
                            .setFeatureType(supportedFeature.featureType)
                            .setAppendDurationToName(supportedFeature.appendDurationToName)
                            .build();
                }
            }
        }
        if (matchedFeature != null && feature.getLongDescription() != null) {
            matchedFeature.setLongDescription(feature.getLongDescription());
        }
        return matchedFeature;
    }

    /**
     * Returns true if no other feature in the list has the same name.
     *
     * This does not take into account features being available or not.
     *
     * @param featureToCheck The feature to check against the features in the list.
     * @param featureList The feature list to check against.
     * @return True if the feature is unique in the list.
     */
    public boolean isUniqueInList(PurchasableFeature featureToCheck, List<PurchasableFeature> featureList) {
        int count = 0;
        if (featureToCheck == null || featureList == null) {
            return true;
        }

        for (PurchasableFeature feature : featureList) {
            if (feature.getName().equals(featureToCheck.getName())) {
                count++;
            }
        }
        return count <= 1;
    }

    /**
     * Check if this feature is the default feature
     * @param feature PurchasableFeature to evaluate
     * @return true if matches the defaultFeatureName
     */
    public boolean isDefaultFeature(PurchasableFeature feature) {
        return FeatureConstants.defaultFeatureName.equals(feature.getName());
    }

    /**
     * Checks for the top ranked feature
     * @param features {@link PurchasableFeatureSet} list of features to evaluate
     * @param bumpupFeatureAtTopThirdLevel Boolean true if Bump up is visible at the top
     * @return true if top feature is applicable
     */
    public boolean isFirstFeatureApplicable(PurchasableFeatureSet features, boolean bumpupFeatureAtTopThirdLevel) {
        return !features.isEmpty()
                && isApplicable(features.get(0), bumpupFeatureAtTopThirdLevel);
    }

    /**
     * Checks the feature is supported and is not a filtered bump up feature
     * @param feature feature to check for applicability
     * @param bumpupFeatureAtTopThirdLevel Boolean true if Bump up is visible at the top
     * @return true if the feature is applicable
     */
    private boolean isApplicable(PurchasableFeature feature, boolean bumpupFeatureAtTopThirdLevel) {
        boolean isTopLevel = isBumpUpFeature(feature, bumpupFeatureAtTopThirdLevel);
        boolean isSupported = isSupported(feature);
        return !isTopLevel && isSupported;
    }

    private boolean isBumpUpFeature(PurchasableFeature feature, boolean bumpupFeatureAtTopThirdLevel) {
        // Filters the bump up feature when it is shown at the top level
        return bumpupFeatureAtTopThirdLevel
                && feature.getName().equals("AD_BUMP_UP");
    }

    /**
     * Checks if the feature has a matching supported feature
     * @param feature to check for applicability
     * @return true if feature is supported
     */
    private boolean isSupported(PurchasableFeature feature) {
        return findSupportedFeature(feature) != null;
    }

    /**
     * Returns true if the feature has a tooltip layout, the ad has no phone number
     * and the feature has not been purchased on the ad
     *
     * @param feature PurchasableFeature
     * @param ad Ad
     * @return boolean
     */
    public boolean shouldShowTooltip(PurchasableFeature feature, Ad ad) {
        return findSupportedFeature(feature).toolTipLayout != -1
                && TextUtils.isEmpty(ad.getPhoneNumber())
                && !isPurchasedOnAd(feature, ad);
    }

    /**
     * Returns true if the given feature exists in the purchased features list on an ad.
     * Null args will return false.
     *
     * @param feature PurchasableFeature
     * @param ad Ad
     * @return boolean Whether this feature has been purchased already
     */
    public boolean isPurchasedOnAd(PurchasableFeature feature, Ad ad) {
        return feature != null && ad != null && ad.getPurchasedFeatures().contains(feature.getName());
    }

    /**
     * Determine whether the feature can be charged
     *
     * Returns true if the feature is charged and/or it is the default feature
     *
     * @param feature The PurchasableFeature
     * @return boolean Whether the feature can be booked by the seller.
     */
    public boolean isChargeable(PurchasableFeature feature) {
        return feature != null && (feature.isFee() || isDefaultFeature(feature));
    }

    /**
     * This method finds the first chargeable feature
     *
     * @param features list of features to evaluate
     * @return PurchasableFeature
     */
    public PurchasableFeature findFirstChargeable(List<PurchasableFeature> features) {
        for (PurchasableFeature feature : features) {
           if (isChargeable(feature)) {
               return feature;
           }
        }

        return null;
    }

    /**
     * The fee that activates a payable ad is its listing fee.
     */
    public boolean isActivationFee(PurchasableFeature feature) {
        return feature != null && feature.isListingFee();
    }

    /**
     * The first listing fee in the list, or null.
     */
    public PurchasableFeature findListingFee(List<PurchasableFeature> features) {
        if (features != null) {
            for (PurchasableFeature feature : features) {
                if (feature.isListingFee()) {
                    return feature;
                }
            }
        }
        return null;
    }
}
