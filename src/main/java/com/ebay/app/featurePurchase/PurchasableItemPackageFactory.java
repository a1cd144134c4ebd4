/*
 * Converts the raw feature group list from the API into a PurchasableItemPackage holding
 * purchasable features and listing types. buildPackage sends each group either to addListingTypes,
 * when its groupType matches the configured listing-type group type, or to addFeatures. Both paths
 * create one item per raw option and fill it through applyOption, which copies duration, price and
 * option fields. Features are filtered against the configured supported-feature list when that
 * filter is on. getStandardFeatures is a separate entry point that returns only features.
 */
package com.ebay.app.featurePurchase;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.featurePurchase.models.raw.BooleanWithDefault;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOption;
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeature;
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroup;
import com.ebay.app.featurePurchase.models.raw.RawPurchasableFeatureGroupList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchasableItemPackageFactory {

    public PurchasableItemPackageFactory() {
        this(AppConfig.getInstance());
    }

    /**
     * Package-private so that a specific AppConfig can be supplied instead of the singleton.
     */
    PurchasableItemPackageFactory(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Supplies the listing-type group type, the supported-feature filter flag and the
     * supported-feature list.
     */
    private AppConfig appConfig;

    public PurchasableItemPackage buildPackage(RawPurchasableFeatureGroupList rawFeatureGroupList) {
        // If no listing-type group type is configured, every group is treated as a feature group.
        String standardGroupType = appConfig.getListingTypeGroupType();
        ArrayList<PurchasableFeature> purchasableFeatures = new ArrayList<>();
        ArrayList<PurchasableListingType> listingTypes = new ArrayList<>();

        // A null list or null groups produce a package with two empty lists rather than null.
        if (rawFeatureGroupList != null && rawFeatureGroupList.supportedFeatureGroups != null) {
            for (RawPurchasableFeatureGroup group : rawFeatureGroupList.supportedFeatureGroups) {
                if (standardGroupType != null && standardGroupType.equals(group.groupType)) {
                    addListingTypes(group, listingTypes);
                }
                else {
                    addFeatures(group, purchasableFeatures);
                }
            }
        }

        PurchasableItemPackage purchasableItemPackage = new PurchasableItemPackage(purchasableFeatures, listingTypes);
        return purchasableItemPackage;
    }

    private void addListingTypes(RawPurchasableFeatureGroup group, List<PurchasableListingType> output) {

        // Example: a group with three options yields three listing types that share the group's
        // fields and differ in duration, price and option data.
        if (group.options != null && group.options.size() > 0) {
            // Create one PurchasableListingType per option
            for (RawFeatureOption option : group.options) {
                // A fresh item is built for each option because applyOption mutates the item it is
                // given.
                PurchasableListingType item = toListingType(group);
                applyOption(option, item);
                output.add(item);
            }
        } else {
            // Create a single PurchasableListingType
            output.add(toListingType(group));
        }

    }

    public List<PurchasableFeature> getStandardFeatures(RawPurchasableFeatureGroupList rawFeatureGroupList) {
        List<PurchasableFeature> purchasableFeatures = new ArrayList<>();
        // Unlike buildPackage, this requires a non-null rawFeatureGroupList.
        List<RawPurchasableFeatureGroup> rawFeatureGroups = rawFeatureGroupList.supportedFeatureGroups;
        if (rawFeatureGroups != null) {
            // With several groups, add the features of every group of type "standard".
            if (rawFeatureGroups.size() > 1) {
                for (RawPurchasableFeatureGroup group: rawFeatureGroups) {
                    if ("standard".equals(group.groupType)) {
                        addFeatures(group, purchasableFeatures);
                    }
                }
            }

            // Always add the features of the first group as well.
            if (rawFeatureGroups.size() > 0) {
                addFeatures(rawFeatureGroups.get(0), purchasableFeatures);
            }
        }

        return purchasableFeatures;
    }

    /**
     * Appends to output and returns that same list, so calls can accumulate into one list.
     */
    private List<PurchasableFeature> addFeatures(RawPurchasableFeatureGroup group, List<PurchasableFeature> output) {
        if (group.features != null) {
            for (RawPurchasableFeature rawFeature : group.features) {
                output.addAll(toPurchasableFeatures(rawFeature, group.groupType));
            }
        }

        return output;
    }


    private boolean valueOrFalse(BooleanWithDefault bwd) {
        return valueOrDefault(bwd, false);
    }

    private boolean valueOrTrue(BooleanWithDefault bwd) {
        return valueOrDefault(bwd, true);
    }

    /**
     * Precedence is the explicit value, then the server-sent default, then the caller's fallback.
     * Example: with value null and defaultValue false, valueOrTrue still returns false.
     */
    private boolean valueOrDefault(BooleanWithDefault bwd, boolean defaultValue) {
        if (bwd != null) {
            if (bwd.value != null) {
                return bwd.value;
            }
            else if (bwd.defaultValue != null) {
                return bwd.defaultValue;
            }
        }

        return defaultValue;
    }

    private List<PurchasableFeature> toPurchasableFeatures(RawPurchasableFeature rawFeature, String featureGroup) {

        List<PurchasableFeature> features = new ArrayList<>();

        // isSupported depends only on the feature name, so for an unsupported feature every option
        // is skipped, and applyOption runs only for kept features.
        if (rawFeature.options != null && rawFeature.options.size() > 0) {
            // Create one PurchasableFeature per option
            for (RawFeatureOption option : rawFeature.options) {
                PurchasableFeature feature = toPurchasableFeature(rawFeature, featureGroup);
                if (!isSupported(feature)) {
                    continue;
                }
                applyOption(option, feature);
                features.add(feature);
            }
        } else {
            // Create a single PurchasableFeature
            PurchasableFeature feature = toPurchasableFeature(rawFeature, featureGroup);
            if (isSupported(feature)) {
                features.add(feature);
            }
        }

        return features;
    }

    private boolean isSupported(PurchasableFeature feature) {
        // With the filter off, every feature is kept.
        if(appConfig.isSupportedFeatureFilterEnabled() == false) {
            return true;
        }

        // checking that the feature name is listed in the local config
        for (SupportedFeature sup: appConfig.getSupportedFeatures()) {
            // The name match ignores case; a null feature name never matches, because
            // equalsIgnoreCase(null) returns false.
            if(sup.apiName.equalsIgnoreCase(feature.getName())) {
                return true;
            }
        }

        return false;
    }

    private PurchasableFeature toPurchasableFeature(RawPurchasableFeature rawFeature, String featureGroup) {
        PurchasableFeature item = new PurchasableFeature();
        item.setName(rawFeature.name);
        item.setDescription(rawFeature.description);
        // When the raw flags are absent, features default to available and not a fee.
        item.setAvailable(valueOrTrue(rawFeature.isAvailable));
        item.setIsFee(valueOrFalse(rawFeature.isFee));
        item.setLongDescription(rawFeature.longDescription);
        // The group type stored here is later sent back as FeatureBooked.group when
        // RawOrderRequestBuilder builds an order.
        item.setFeatureGroup(featureGroup);

        return item;
    }

    private PurchasableListingType toListingType(RawPurchasableFeatureGroup group) {
        PurchasableListingType item = new PurchasableListingType();
        // needsPurchaseOrder is copied as is, without the defaulting applied to the available and
        // fee flags.
        item.setNeedsPurchaseOrder(group.needsPurchaseOrder);
        item.setName(group.name);
        item.setLocalizedLabel(group.localizedLabel);
        item.setDescription(group.description);
        item.setAvailable(valueOrTrue(group.isAvailable));
        item.setIsFee(valueOrFalse(group.isFee));
        item.setLongDescriptionList(group.longDescription);
        item.setFeatureGroup(group.groupType);

        return item;
    }

    private void applyOption(RawFeatureOption option, PurchasableItem item) {

        // Duration
        if (option.featureDuration != null) {
            item.setDuration(option.featureDuration.value);
            if (option.featureDuration.period != null) {
                item.setDurationUnit(option.featureDuration.period.value);
            }
        }

        // Price
        if (option.featurePrice != null) {
            // The price string is parsed and set to the app's price scale with ROUND_UNNECESSARY.
            // "10.5" at scale 2 becomes 10.50, but "10.555" throws ArithmeticException, a
            // non-numeric string throws NumberFormatException and a null amount throws
            // NullPointerException.
            item.setAmount(new BigDecimal(option.featurePrice.amount).setScale(ContextUtils.getPriceScale(), BigDecimal.ROUND_UNNECESSARY));
            // The currency label and code are set only when both nested objects are present;
            // otherwise the item's currency fields stay unchanged.
            if (option.featurePrice.currencyIsoCode != null && option.featurePrice.currencyIsoCode.currencyCode != null) {
                item.setCurrencyLabel(option.featurePrice.currencyIsoCode.currencyCode.localizedLabel);
                item.setCurrencyCode(option.featurePrice.currencyIsoCode.currencyCode.value);
            }
        }

        // Option ID, Description, & Caption
        if (option.id != null) {
            // A null option field leaves the item's existing value untouched instead of clearing
            // it.
            item.setOptionId(option.id);
        }
        if (option.description != null) {
            item.setOptionDescription(option.description);
        }
        if (option.caption != null) {
            item.setOptionCaption(option.caption);
        }

    }
}
