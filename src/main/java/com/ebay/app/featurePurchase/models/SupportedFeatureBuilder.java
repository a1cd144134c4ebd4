/*
 * Collects the settings of a SupportedFeature step by step and creates the object in build. Each
 * setter stores one value and returns the builder, so calls can be chained in any order. Anything
 * not set keeps its default: -1 for the integer ids and tooltip layout, null for the API name and
 * duration strings, false for alwaysEnabled and appendDurationToName, true for ignoreDisplay and
 * STANDARD for the feature type.
 */
package com.ebay.app.featurePurchase.models;

public class SupportedFeatureBuilder {

    private String mApiName;
    private int mShortFeatureNameId = -1;
    private int mFeatureDescriptionId = -1;
    private int mFeatureLongDescriptionId = -1;
    private int mFeatureGraphicHelpInfo = -1;
    private String mFeatureDuration = null;
    private String mFeatureDurationUnit = null;
    private boolean mAlwaysEnabled = false;
    private boolean mIgnoreDisplay = true;
    private int mToolTipLayout = -1;
    private boolean mAppendDurationToName = false;
    private SupportedFeature.FeatureType mFeatureType = SupportedFeature.FeatureType.STANDARD;

    public SupportedFeatureBuilder setApiName(String mApiName) {
        this.mApiName = mApiName;
        return this;
    }

    public SupportedFeatureBuilder setShortFeatureNameId(int mShortFeatureNameId) {
        this.mShortFeatureNameId = mShortFeatureNameId;
        return this;
    }

    public SupportedFeatureBuilder setFeatureDescriptionId(int mFeatureDescriptionId) {
        this.mFeatureDescriptionId = mFeatureDescriptionId;
        return this;
    }

    public SupportedFeatureBuilder setFeatureLongDescriptionId(int mFeatureLongDescriptionId) {
        this.mFeatureLongDescriptionId = mFeatureLongDescriptionId;
        return this;
    }

    public SupportedFeatureBuilder setFeatureGraphicHelpInfo(int mFeatureGraphicHelpInfo) {
        this.mFeatureGraphicHelpInfo = mFeatureGraphicHelpInfo;
        return this;
    }

    public SupportedFeatureBuilder setFeatureDuration(String mFeatureDuration) {
        this.mFeatureDuration = mFeatureDuration;
        return this;
    }

    public SupportedFeatureBuilder setFeatureDurationUnit(String mFeatureUnit) {
        this.mFeatureDurationUnit = mFeatureUnit;
        return this;
    }

    public SupportedFeatureBuilder setAlwaysEnabled(boolean mAlwaysEnabled) {
        this.mAlwaysEnabled = mAlwaysEnabled;
        return this;
    }

    public SupportedFeatureBuilder setIgnoreDisplay(boolean mIgnoreDisplay) {
        this.mIgnoreDisplay = mIgnoreDisplay;
        return this;
    }

    public SupportedFeatureBuilder setToolTipLayout(int mToolTipLayout) {
        this.mToolTipLayout = mToolTipLayout;
        return this;
    }

    public SupportedFeatureBuilder setAppendDurationToName(boolean mAppendDurationToName) {
        this.mAppendDurationToName = mAppendDurationToName;
        return this;
    }

    /**
     * Null is stored as given; the STANDARD default comes only from the field's initial value.
     */
    public SupportedFeatureBuilder setFeatureType(SupportedFeature.FeatureType mFeatureType) {
        this.mFeatureType = mFeatureType;
        return this;
    }

    /**
     * Reads the current field values on each call, so the builder can be reused: calling build
     * again after more setters gives a new SupportedFeature with the updated values and leaves
     * earlier results unchanged. Arguments are passed by position and must follow the
     * constructor's order, in which toolTipLayout comes before appendDurationToName.
     */
    public SupportedFeature build(){
        return new SupportedFeature(this.mApiName,
                this.mShortFeatureNameId,
                this.mFeatureDescriptionId,
                this.mFeatureLongDescriptionId,
                this.mFeatureGraphicHelpInfo,
                this.mFeatureDuration,
                this.mFeatureDurationUnit,
                this.mAlwaysEnabled,
                this.mIgnoreDisplay,
                this.mToolTipLayout,
                this.mAppendDurationToName,
                this.mFeatureType);
    }
}
