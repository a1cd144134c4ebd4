/*
 * Holds one category's post-form rules, filled through the nested Builder: each setter writes
 * straight into the Builder's single instance, and build hands that instance back. Getters return
 * the fields as stored. The write flags of ad type, price type and price frequency become booleans
 * through isSupported, while the address, contact and name flags are returned as raw strings.
 * Fields no setter touched keep their defaults: empty lists, null flags, and -1 for lengths and
 * digits.
 */
package com.ebay.app.common.categories.models;

import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.SupportedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the post form of one category asks for. Each "supported" value is the server's write flag
 * for the field: "required", "optional" or "unsupported" (null when the server sent no section).
 * Lengths of -1 mean no limit.
 */
public class CategoryPostMetadata {

    /**
     * Compared with equals from the constant side, so a null flag gives false instead of throwing.
     */
    private static final String REQUIRED = "required";
    private static final String OPTIONAL = "optional";

    /**
     * The lists start empty, but each setter stores the list it is given as is, so passing null
     * makes the getter return null.
     */
    private List<AttributeData> attributesList = new ArrayList<>();
    private List<SupportedValue> adTypes = new ArrayList<>();
    /**
     * Null until a setter runs; any value other than "required" or "optional" counts as not
     * supported.
     */
    private String adTypeSupported;
    private String addressSupported;
    private String streetSupported;
    private String zipSupported;
    private String fullAddressSupported;
    private String emailSupported;
    private String phoneSupported;
    private String posterContactNameSupported;
    /**
     * Each length is set on its own; nothing here checks min against max.
     */
    private int minTitleLength = -1;
    private int maxTitleLength = -1;
    private int minDescriptionLength = -1;
    private int maxDescriptionLength = -1;
    private List<SupportedValue> priceTypes = new ArrayList<>();
    private String priceTypeSupported;
    /**
     * The digits allowed before and after the decimal point of the price; -1 until the builder
     * sets them.
     */
    private int integerDigits = -1;
    private int fractionDigits = -1;
    private List<SupportedValue> priceFrequency = new ArrayList<>();
    private String priceFrequencySupported;
    /**
     * Null when no setter gave a policy; unlike the lists, it has no empty default.
     */
    private PolicyRequired policyRequired;

    /**
     * Example: "required" and "optional" give true; "unsupported", null or any other text gives
     * false.
     */
    private static boolean isSupported(String write) {
        return REQUIRED.equals(write) || OPTIONAL.equals(write);
    }

    public List<AttributeData> getAttributesList() {
        return attributesList;
    }

    public List<SupportedValue> getAdTypes() {
        return adTypes;
    }

    /**
     * Derived from adTypeSupported on each call, so it follows the last value the builder set.
     */
    public boolean isAdTypeSupported() {
        return isSupported(adTypeSupported);
    }

    /**
     * Unlike the ad-type and price-type flags, the address and contact flags are handed out raw,
     * null included.
     */
    public String getAddressSupported() {
        return addressSupported;
    }

    public String getStreetSupported() {
        return streetSupported;
    }

    public String getZipSupported() {
        return zipSupported;
    }

    public String getFullAddressSupported() {
        return fullAddressSupported;
    }

    public String getEmailSupported() {
        return emailSupported;
    }

    public String getPhoneSupported() {
        return phoneSupported;
    }

    public String getPosterContactNameSupported() {
        return posterContactNameSupported;
    }

    public int getMinTitleLength() {
        return minTitleLength;
    }

    public int getMaxTitleLength() {
        return maxTitleLength;
    }

    public int getMinDescriptionLength() {
        return minDescriptionLength;
    }

    public int getMaxDescriptionLength() {
        return maxDescriptionLength;
    }

    public List<SupportedValue> getPriceTypes() {
        return priceTypes;
    }

    public boolean isPriceTypeSupported() {
        return isSupported(priceTypeSupported);
    }

    /**
     * Exactly one of required and optional holds when isPriceTypeSupported is true; both are false
     * for "unsupported" or null.
     */
    public boolean isPriceTypeRequired() {
        return REQUIRED.equals(priceTypeSupported);
    }

    public boolean isPriceTypeOptional() {
        return OPTIONAL.equals(priceTypeSupported);
    }

    public int getIntegerDigits() {
        return integerDigits;
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    public List<SupportedValue> getPriceFrequency() {
        return priceFrequency;
    }

    /**
     * Same test as for the ad type: for example, "optional" gives true and null gives false.
     */
    public boolean isPriceFrequencySupported() {
        return isSupported(priceFrequencySupported);
    }

    public PolicyRequired getPolicyRequired() {
        return policyRequired;
    }

    /**
     * Every setter returns this, so calls can be chained; setters may run in any order, and a
     * later call on the same field wins.
     */
    public static class Builder {
        /**
         * Created with the Builder, so each Builder yields exactly one metadata object.
         */
        private final CategoryPostMetadata metadata = new CategoryPostMetadata();

        public Builder setAttributesList(List<AttributeData> attributesList) {
            metadata.attributesList = attributesList;
            return this;
        }

        public Builder setAdTypes(List<SupportedValue> adTypes) {
            metadata.adTypes = adTypes;
            return this;
        }

        public Builder setAdTypeSupported(String write) {
            metadata.adTypeSupported = write;
            return this;
        }

        public Builder setAddressSupported(String write) {
            metadata.addressSupported = write;
            return this;
        }

        public Builder setStreetSupported(String write) {
            metadata.streetSupported = write;
            return this;
        }

        public Builder setZipSupported(String write) {
            metadata.zipSupported = write;
            return this;
        }

        public Builder setFullAddressSupported(String write) {
            metadata.fullAddressSupported = write;
            return this;
        }

        public Builder setEmailSupported(String write) {
            metadata.emailSupported = write;
            return this;
        }

        public Builder setPhoneSupported(String write) {
            metadata.phoneSupported = write;
            return this;
        }

        public Builder setPosterContactNameSupported(String write) {
            metadata.posterContactNameSupported = write;
            return this;
        }

        public Builder setMinTitleLength(int length) {
            metadata.minTitleLength = length;
            return this;
        }

        public Builder setMaxTitleLength(int length) {
            metadata.maxTitleLength = length;
            return this;
        }

        public Builder setMinDescriptionLength(int length) {
            metadata.minDescriptionLength = length;
            return this;
        }

        public Builder setMaxDescriptionLength(int length) {
            metadata.maxDescriptionLength = length;
            return this;
        }

        public Builder setPriceTypes(List<SupportedValue> priceTypes) {
            metadata.priceTypes = priceTypes;
            return this;
        }

        public Builder setPriceTypeSupported(String write) {
            metadata.priceTypeSupported = write;
            return this;
        }

        public Builder setIntegerDigits(int digits) {
            metadata.integerDigits = digits;
            return this;
        }

        public Builder setFractionDigits(int digits) {
            metadata.fractionDigits = digits;
            return this;
        }

        public Builder setPriceFrequency(List<SupportedValue> priceFrequency) {
            metadata.priceFrequency = priceFrequency;
            return this;
        }

        public Builder setPriceFrequencySupported(String write) {
            metadata.priceFrequencySupported = write;
            return this;
        }

        public Builder setPolicyRequired(PolicyRequired policyRequired) {
            metadata.policyRequired = policyRequired;
            return this;
        }

        /**
         * Returns the same instance on each call rather than a copy, so setters called after build
         * still change the object already returned.
         */
        public CategoryPostMetadata build() {
            return metadata;
        }
    }
}
