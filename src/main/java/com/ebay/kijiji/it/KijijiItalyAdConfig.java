/*
 * Configures sponsored Google ad placements: the constructor registers ad sizes for each
 * placement, and the overrides supply ad unit paths, request parameters, placement tags and
 * targeting strings. Every plain ad unit path resolves to one fixed path, which switches to a test
 * path in test mode, while the targeted path appends normalized category and region segments.
 * buildParams adds location, category, device and page-type keys on top of the parent bundle.
 * getPlacementTag passes placement sizes to GoogleAdTagBuilder to produce a tag string.
 */
package com.ebay.kijiji.it;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig;
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement;
import com.ebay.app.sponsoredAd.googleAd.utils.AdSizeBuilder;
import com.ebay.app.sponsoredAd.models.DfpParamData;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;
import java.util.Locale;

public class KijijiItalyAdConfig extends SponsoredAdConfig {

    /**
     * Eight placements get sizes: SRP, ZSRP and both VIP placements take 300x250 plus FLUID, the
     * two sticky bottoms only 320x50, and home and the inline watchlist only 300x250.
     */
    public KijijiItalyAdConfig() {
        placementBuilders.put(SponsoredAdPlacement.HOME_BELOW_THE_FOLD,
                new AdSizeBuilder().addSize(300, 250));
        placementBuilders.put(SponsoredAdPlacement.SRP_DISPLAY,
                new AdSizeBuilder().addSize(300, 250).addSize(AdSize.FLUID));
        placementBuilders.put(SponsoredAdPlacement.ZSRP_DISPLAY,
                new AdSizeBuilder().addSize(300, 250).addSize(AdSize.FLUID));
        placementBuilders.put(SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM,
                new AdSizeBuilder().addSize(300, 250));
        placementBuilders.put(SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM,
                new AdSizeBuilder().addSize(320, 50));
        placementBuilders.put(SponsoredAdPlacement.VIP_GALLERY,
                new AdSizeBuilder().addSize(300, 250).addSize(AdSize.FLUID));
        placementBuilders.put(SponsoredAdPlacement.VIP_BOTTOM_DISPLAY,
                new AdSizeBuilder().addSize(300, 250).addSize(AdSize.FLUID));
        placementBuilders.put(SponsoredAdPlacement.SRP_STICKY_BOTTOM,
                new AdSizeBuilder().addSize(320, 50));
    }

    /**
     * SRP, ZSRP, VIP and default requests all ignore params and share the same base path.
     */
    @Override
    public String getSrpAdUnitPath(DfpParamData params) {
        return getAdUnitPath();
    }

    @Override
    public String getZsrpAdUnitPath(DfpParamData params) {
        return getAdUnitPath();
    }

    @Override
    public String getVipAdUnitPath(DfpParamData params) {
        return getAdUnitPath();
    }

    @Override
    public String getDefaultAdUnitPath() {
        return getAdUnitPath();
    }

    @Override
    public String getTargetedAdUnitPath(DfpParamData params) {
        // With category id "Auto Moto" and region "Emilia-Romagna" this gives base +
        // "/auto_moto/emilia_romagna"; a null value makes StringBuilder append the text "null" for
        // that segment.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getAdUnitPath());
        stringBuilder.append("/");
        stringBuilder.append(normalizeForTargeting(params.getCategoryId()));
        stringBuilder.append("/");
        stringBuilder.append(normalizeForTargeting(params.getRegion()));
        return stringBuilder.toString();
    }

    @Override
    public String getFullAdUnitPath(DfpParamData params) {
        return getTargetedAdUnitPath(params);
    }

    private String getAdUnitPath() {
        if (isTestMode()) {
            return "/NETWORK_CODE/android_app_test";
        }
        return "/NETWORK_CODE/AD_UNIT_PLACEHOLDER";
    }

    @Override
    public Bundle buildParams(DfpParamData params, int position) {
        // The parent bundle is built first, so the putString calls below replace any key of the
        // same name it already holds.
        Bundle bundle = super.buildParams(params, position);
        putParam(bundle, "region", params.getRegion());
        putParam(bundle, "province", params.getProvince());
        // An empty or null city falls back to getCityFallback, so city "" with fallback "Roma"
        // sends city=Roma.
        String cityParam = TextUtils.isEmpty(params.getCity()) ? params.getCityFallback() : params.getCity();
        putParam(bundle, "city", cityParam);
        putParam(bundle, "cat", params.getCategoryId());
        putParam(bundle, "scat", params.getSubCategoryId());
        bundle.putString("ot", getOtParam());
        bundle.putString("device", Build.MODEL);
        bundle.putString("os", "Android");
        bundle.putString("platform", "APP");
        bundle.putString("tile", Integer.toString(position));
        // Placements with no case here, such as HOME_BELOW_THE_FOLD and SRP_STICKY_BOTTOM, get no
        // typepage key; the VIP placements send no sizes, and both watchlist placements share the
        // Watchlist page type.
        switch (params.getPlacement()) {
            case SRP_DISPLAY:
                bundle.putString("typepage", "Srp_list");
                // sz holds Arrays.toString of the placement sizes, a bracketed, comma-separated
                // list.
                bundle.putString("sz", Arrays.toString(getPlacementSizes(SponsoredAdPlacement.SRP_DISPLAY)));
                break;
            case ZSRP_DISPLAY:
                bundle.putString("typepage", "Zsrp");
                bundle.putString("sz", Arrays.toString(getPlacementSizes(SponsoredAdPlacement.ZSRP_DISPLAY)));
                break;
            case VIP_BOTTOM_DISPLAY:
                bundle.putString("typepage", "vip");
                bundle.putString("lt", params.isFeatured() ? "e" : "c");
                break;
            case VIP_GALLERY:
                bundle.putString("typepage", "app_gallery");
                break;
            case WATCHLIST_INLINE_BOTTOM:
                bundle.putString("typepage", "Watchlist");
                bundle.putString("sz", Arrays.toString(getPlacementSizes(SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM)));
                break;
            case WATCHLIST_STICKY_BOTTOM:
                bundle.putString("typepage", "Watchlist");
                bundle.putString("sz", Arrays.toString(getPlacementSizes(SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM)));
                break;
        }
        return bundle;
    }

    @Override
    public String getPlacementTag(SponsoredAdPlacement placement, int position) {
        GoogleAdTagBuilder adTagBuilder = new GoogleAdTagBuilder();
        // ZSRP and the sticky watchlist bottom reuse list srp with position top, and the VIP
        // placements use list vip with bot or glr; any other placement, including
        // WATCHLIST_INLINE_BOTTOM, gets a null tag.
        switch (placement) {
            case SRP_DISPLAY:
                // odd positions are tagged as top, even ones as bottom
                String srpPosition = position % 2 == 0 ? "bot" : "top";
                return adTagBuilder.buildTagForSizes(getPlacementSizes(SponsoredAdPlacement.SRP_DISPLAY), "srp", srpPosition);
            case ZSRP_DISPLAY:
                return adTagBuilder.buildTagForSizes(getPlacementSizes(SponsoredAdPlacement.ZSRP_DISPLAY), "srp", "top");
            case WATCHLIST_STICKY_BOTTOM:
                return adTagBuilder.buildTagForSizes(getPlacementSizes(SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM), "srp", "top");
            case VIP_BOTTOM_DISPLAY:
                return adTagBuilder.buildTagForSizes(getPlacementSizes(SponsoredAdPlacement.VIP_BOTTOM_DISPLAY), "vip", "bot");
            case VIP_GALLERY:
                return adTagBuilder.buildTagForSizes(getPlacementSizes(SponsoredAdPlacement.VIP_GALLERY), "vip", "glr");
            default:
                return null;
        }
    }

    @Override
    public String[] getCategoryNames(String catIdStr) {
        // If getItem returns null for this id, getNamesArray throws NullPointerException; the cast
        // requires the item to be a Category.
        Category category = (Category) CategoryManager.getInstance().getItem(catIdStr);
        return category.getNamesArray();
    }

    @Override
    public String[] getLocationNames(String locIdStr) {
        // Same lookup for locations: a null item throws NullPointerException, and a non-Location
        // item fails the cast.
        Location location = (Location) LocationManager.getInstance().getItem(locIdStr);
        return location.getNamesArray();
    }

    @Override
    public String getCategoryTargeting(String keywordStr) {
        // Category, location and search targeting all go through getTargetingValue, so each
        // keyword is handled the same way.
        return getTargetingValue(keywordStr);
    }

    @Override
    public String getLocationTargeting(String keywordStr) {
        return getTargetingValue(keywordStr);
    }

    @Override
    public String getSearchTargeting(String keywordStr) {
        return getTargetingValue(keywordStr);
    }

    /**
     * Each run of characters outside A-Z, a-z and 0-9 becomes one underscore before root-locale
     * lowercasing, so "Valle d'Aosta" gives "valle_d_aosta" and " Roma " gives "_roma_"; null
     * passes through unchanged.
     */
    private String normalizeForTargeting(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("[^A-Za-z0-9]+", "_").toLowerCase(Locale.ROOT);
    }
}
