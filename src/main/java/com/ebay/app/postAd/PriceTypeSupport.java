package com.ebay.app.postAd;

import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.models.PriceType;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.postAd.config.DefaultPostConfig;

/**
 * Whether the price types an ad type takes (DefaultPostConfig's offering or wanted price types)
 * meet the category's: some price type of the category is one the ad type takes, or the category
 * asks for none. An ad type that takes no price ("none") fits any category.
 */
public class PriceTypeSupport {
    private final String adType;
    private final CategoryPostMetadata metadata;

    public PriceTypeSupport(String adType, CategoryPostMetadata metadata) {
        this.adType = adType;
        this.metadata = metadata;
    }

    public boolean isSupported() {
        if (metadata == null || !metadata.isPriceTypeSupported()) {
            return true;
        }
        DefaultPostConfig config = DefaultPostConfig.get();
        int adTypePriceTypes = "WANTED".equals(adType) ? config.getWantedPriceTypes() : config.getOfferingPriceTypes();
        for (SupportedValue priceType : metadata.getPriceTypes()) {
            if ((adTypePriceTypes & flagOf(priceType.value)) != 0) {
                return true;
            }
        }
        return PriceType.supportsPriceTypeNone(adTypePriceTypes);
    }

    private static int flagOf(String priceType) {
        if ("FREE".equals(priceType)) return PriceType.FREE;
        if ("PLEASE_CONTACT".equals(priceType)) return PriceType.CONTACT;
        if ("SWAP_TRADE".equals(priceType)) return PriceType.SWAP;
        return PriceType.AMOUNT;
    }
}
