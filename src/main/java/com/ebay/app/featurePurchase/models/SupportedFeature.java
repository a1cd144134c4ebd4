/*
 * Holds the fixed description of one supported feature: its API name, integer ids for its short
 * name, descriptions, help graphic and tooltip layout, duration text, display flags and a
 * FeatureType. Every field is public and set in one pass by the constructor, normally through
 * SupportedFeatureBuilder, which fills unset ints with -1. Only the long description text is
 * filled in later, through its setter.
 */
package com.ebay.app.featurePurchase.models;

public class SupportedFeature {

    public enum FeatureType {
        STANDARD,
        CONTEXTUAL,
        HYBRID
    }

    // Basic Information
    public String apiName;
    public int shortFeatureNameId;
    public int featureDescriptionId;
    public int featureLongDescriptionId;
    public int featureGraphicHelpInfo;
    public String featureDuration;
    public String featureDurationUnit;
    public String longDescription;
    public boolean alwaysEnabled;
    /**
     * The constructor always assigns the passed ignoreDisplay over this initial true.
     */
    public boolean ignoreDisplay = true;
    public boolean appendDurationToName;
    public int toolTipLayout;

    public FeatureType featureType;

    // Public constructor, called from SupportedFeatureBuilder
    public SupportedFeature(String apiName, int shortFeatureNameId, int featureDescriptionId,
                     int featureLongDescriptionId, int featureGraphicHelpInfo,
                     String featureDuration, String featureDurationUnit, boolean alwaysEnabled,
                     boolean ignoreDisplay, int toolTipLayout, boolean appendDurationToName, FeatureType featureType) {

        // longDescription is not among the arguments and stays null until setLongDescription is
        // called.
        this.apiName = apiName;
        this.shortFeatureNameId = shortFeatureNameId;
        this.featureDescriptionId = featureDescriptionId;
        this.featureLongDescriptionId = featureLongDescriptionId;
        this.featureGraphicHelpInfo = featureGraphicHelpInfo;
        this.featureDuration = featureDuration;
        this.featureDurationUnit = featureDurationUnit;

        this.alwaysEnabled = alwaysEnabled;
        this.ignoreDisplay = ignoreDisplay;

        this.toolTipLayout = toolTipLayout;
        this.appendDurationToName = appendDurationToName;
        this.featureType = featureType;
        
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String localizedDescription) {
        this.longDescription = localizedDescription;
    }

}
