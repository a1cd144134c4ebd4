/*
 * Maps an API feature name to a built SupportedFeature. Each known name gets its own display
 * strings, help graphic and feature type, while the caller's enabled flag, duration and duration
 * unit pass through unchanged. Each branch starts a fresh SupportedFeatureBuilder, so no state is
 * shared between calls and the factory can be reused freely. Names are matched exactly and
 * case-sensitively. Any unlisted name throws NotImplementedError, so callers must pass only names
 * handled here or catch that error.
 */
package com.ebay.app.featurePurchase.models

import com.ebay.app.R
import com.ebay.app.featurePurchase.FeatureConstants

/**
 * Creates a [SupportedFeature] based on an apiName.
 */
class SupportedFeatureFactory {
    /**
     * JvmOverloads makes the defaulted parameters usable from Java by generating overloads that
     * take one to four arguments. Omitted arguments fall back to not always enabled and to no
     * duration or duration unit. Duration and unit go to the builder exactly as given, including
     * null, and are neither checked nor combined here.
     */
    @JvmOverloads
    fun createFeature(
        featureApiName: String,
        alwaysEnabled: Boolean = false,
        featureDuration: String? = null,
        featureDurationUnit: String? = null
    ): SupportedFeature {
        // Most branches set a long description and a help graphic. AD_CARPROOF and AD_ADD_ON_1
        // build identical HYBRID features that differ only in API name. AD_PRICE_DROP is
        // CONTEXTUAL and has no long description. A branch that sets no feature type or
        // description leaves whatever the builder defaults to. For example,
        // createFeature("AD_URGENT") yields the urgent strings and graphic, not always enabled,
        // with a null duration and unit.
        return when (featureApiName) {
            "AD_BUMP_UP" -> SupportedFeatureBuilder()
                .setApiName("AD_BUMP_UP")
                .setShortFeatureNameId(R.string.PromoteBumpUp)
                .setFeatureLongDescriptionId(R.string.PromoteBumpUpLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_bumpup)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_GP_TOP_AD" -> SupportedFeatureBuilder()
                .setApiName("AD_GP_TOP_AD")
                .setShortFeatureNameId(R.string.PromoteTopAd)
                .setFeatureLongDescriptionId(R.string.PromoteTopAdLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_topad)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_URGENT" -> SupportedFeatureBuilder()
                .setApiName("AD_URGENT")
                .setShortFeatureNameId(R.string.PromoteUrgent)
                .setFeatureLongDescriptionId(R.string.PromoteUrgentLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_urgent)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_HIGHLIGHT" -> SupportedFeatureBuilder()
                .setApiName("AD_HIGHLIGHT")
                .setShortFeatureNameId(R.string.PromoteHighlight)
                .setFeatureLongDescriptionId(R.string.PromoteHighlightLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_highlight)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_REDUCED" -> SupportedFeatureBuilder()
                .setApiName("AD_REDUCED")
                .setShortFeatureNameId(R.string.PromoteReduced)
                .setFeatureLongDescriptionId(R.string.PromoteReducedLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_reduced)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            // The listing fee is matched through a shared constant rather than a literal, so the
            // constant's value decides which name selects this branch. It sets only the short
            // name, leaving long description, description and help graphic at whatever the builder
            // defaults to.
            FeatureConstants.FEATURE_LISTING_FEE -> SupportedFeatureBuilder()
                .setApiName(FeatureConstants.FEATURE_LISTING_FEE)
                .setShortFeatureNameId(R.string.PromoteListingFee)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_GP_HP_GALLERY" -> SupportedFeatureBuilder()
                .setApiName("AD_GP_HP_GALLERY")
                .setShortFeatureNameId(R.string.PromoteHomePageGallery)
                .setFeatureDescriptionId(-1)
                .setFeatureLongDescriptionId(R.string.PromoteHomePageGalleryLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_homepage)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_CARPROOF" -> SupportedFeatureBuilder()
                .setApiName("AD_CARPROOF")
                .setShortFeatureNameId(R.string.PromoteCarReport)
                .setFeatureLongDescriptionId(R.string.PromoteCarReportLongDescription)
                .setFeatureDescriptionId(R.string.PromoteCarReportDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_car_report)
                .setFeatureType(SupportedFeature.FeatureType.HYBRID)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            // ADD_ON_1 is paired with the car report.
            "AD_ADD_ON_1" -> SupportedFeatureBuilder()
                .setApiName("AD_ADD_ON_1")
                .setShortFeatureNameId(R.string.PromoteCarReport)
                .setFeatureLongDescriptionId(R.string.PromoteCarReportLongDescription)
                .setFeatureDescriptionId(R.string.PromoteCarReportDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_car_report)
                .setFeatureType(SupportedFeature.FeatureType.HYBRID)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_FEATURED" -> SupportedFeatureBuilder()
                .setApiName("AD_FEATURED")
                .setShortFeatureNameId(R.string.FeatureFeaturedLabel)
                .setFeatureLongDescriptionId(R.string.FeatureFeaturedLongDescription)
                .setFeatureDescriptionId(R.string.FeatureFeaturedDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_srp_view)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            "AD_PRICE_DROP" -> SupportedFeatureBuilder()
                .setApiName("AD_PRICE_DROP")
                .setShortFeatureNameId(R.string.PriceReduced)
                .setFeatureGraphicHelpInfo(R.drawable.feature_reduced)
                .setFeatureType(SupportedFeature.FeatureType.CONTEXTUAL)
                .setAlwaysEnabled(alwaysEnabled)
                .setFeatureDuration(featureDuration).setFeatureDurationUnit(featureDurationUnit)
                .build()
            else -> throw NotImplementedError("No feature for api name: $featureApiName")
        }
    }
}
