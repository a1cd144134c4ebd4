/*
 * Makes SearchParameters in three ways: empty ones, ones parsed from a saved search URL, and
 * changed copies built through Builder. The Builder edits a private copy and hands out a fresh
 * copy from build, so no built instance is changed by later setter calls. createSearchParameters
 * maps each query parameter name onto a Builder setter. It is the reverse of
 * SearchParameters.getSaveSearchUrl, except for the origin, which the caller passes in.
 */
package com.ebay.app.search.models;

import android.net.Uri;
import android.text.TextUtils;

import com.ebay.app.common.models.AttributeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes {@link SearchParameters}: empty ones, ones read back from a saved search URL, and, through
 * {@link Builder}, changed copies of existing ones.
 */
public class SearchParametersFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SearchParametersFactory INSTANCE = new SearchParametersFactory();

    public static SearchParametersFactory getInstance() {
        return INSTANCE;
    }

    public SearchParameters getEmptySearchParameters() {
        return new SearchParameters();
    }

    /**
     * Reads the parameters back from a search URL such as {@link SearchParameters#getSaveSearchUrl()}
     * gives ("...?q=bike&categoryId=10&locationId=1,2&attr[condition]=new").
     */
    public SearchParameters createSearchParameters(String url, SearchOrigin origin) {
        Builder builder = new Builder().setSearchOrigin(origin);
        // A null URL is parsed as an empty string, which yields empty parameters carrying only the
        // given origin.
        Uri uri = Uri.parse(url == null ? "" : url);
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            switch (name) {
                case "q":
                    builder.setKeyword(value);
                    break;
                case "categoryId":
                    builder.setCategoryId(value);
                    break;
                case "locationId":
                    builder.setLocationIdCsv(value);
                    break;
                case "userId":
                    builder.setUserId(value);
                    break;
                case "pictureRequired":
                    // Only "true", in any letter case, turns the flag on; any other value turns it
                    // off.
                    builder.setRequireImages(Boolean.parseBoolean(value));
                    break;
                case "adType":
                    builder.setAdType(value);
                    break;
                case "priceType":
                    builder.setPriceType(value);
                    break;
                case "minPrice":
                    builder.setMinPrice(parsePrice(value));
                    break;
                case "maxPrice":
                    builder.setMaxPrice(parsePrice(value));
                    break;
                case "sortType":
                    builder.setSortType(value);
                    break;
                case "distance":
                    builder.setMaxDistance(value);
                    break;
                default:
                    if (name.startsWith("attr[") && name.endsWith("]")) {
                        // Strips the "attr[" prefix and the closing "]", e.g. attr[condition]
                        // becomes the attribute condition.
                        builder.setAttribute(name.substring(5, name.length() - 1), value);
                    } else {
                        // Any other name, such as latitude, longitude or zipcode, is kept as an
                        // extra parameter, so the getters that read extraParams see it.
                        builder.addExtraParam(name, value);
                    }
            }
        }
        return builder.build();
    }

    private static int parsePrice(String value) {
        try {
            // A missing or non-numeric value, e.g. "abc" or null, ends in NumberFormatException
            // and becomes -1, the value meaning "no bound".
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds a new SearchParameters, starting empty or from a copy of existing ones.
     */
    public static class Builder {
        /**
         * The working copy that the setters change; build copies it again, so calling a setter
         * after build does not alter the instance already built.
         */
        private final SearchParameters parameters;

        public Builder() {
            parameters = new SearchParameters();
        }

        public Builder(SearchParameters from) {
            parameters = new SearchParameters(from);
        }

        public Builder setKeyword(String keyword) {
            // A null becomes an empty string, the same "not set" value the defaults use; the other
            // String setters that check for null do the same.
            parameters.keyword = keyword == null ? "" : keyword;
            return this;
        }

        public Builder setCategoryId(String categoryId) {
            parameters.categoryId = categoryId == null ? "" : categoryId;
            return this;
        }

        public Builder setLocationIds(List<String> locationIds) {
            // The given list is copied into a new one, so later changes to the caller's list do
            // not reach the parameters; null gives an empty list.
            parameters.locationIds = new ArrayList<>();
            if (locationIds != null) {
                parameters.locationIds.addAll(locationIds);
            }
            return this;
        }

        /**
         * @param locationIdCsv location ids separated by commas, e.g. "10,20"
         */
        public Builder setLocationIdCsv(String locationIdCsv) {
            List<String> ids = new ArrayList<>();
            if (!TextUtils.isEmpty(locationIdCsv)) {
                // Blank parts are dropped and the rest are trimmed, e.g. " 10, ,20" gives the ids
                // 10 and 20.
                for (String id : locationIdCsv.split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
            return setLocationIds(ids);
        }

        public Builder setAttribute(String name, String value) {
            // A null value removes the attribute, so it no longer appears in the request map.
            if (value == null) {
                parameters.attributes.remove(name);
            } else {
                parameters.attributes.put(name, value);
            }
            return this;
        }

        /**
         * Sets the attribute to its selected option; an attribute with nothing selected is removed.
         */
        public Builder updateAttribute(AttributeData attribute) {
            String value = attribute.getSelectedOption();
            // An empty selection is turned into null, so it removes the attribute instead of
            // storing an empty value.
            return setAttribute(attribute.getName(), TextUtils.isEmpty(value) ? null : value);
        }

        public Builder setRequireImages(boolean requireImages) {
            parameters.requireImages = requireImages;
            return this;
        }

        public Builder setAdType(String adType) {
            parameters.adType = adType;
            return this;
        }

        public Builder setPriceType(String priceType) {
            parameters.priceType = priceType;
            return this;
        }

        public Builder setMinPrice(int minPrice) {
            parameters.minPrice = minPrice;
            return this;
        }

        public Builder setMaxPrice(int maxPrice) {
            parameters.maxPrice = maxPrice;
            return this;
        }

        public Builder setSortType(String sortType) {
            parameters.sortType = sortType == null ? "" : sortType;
            return this;
        }

        public Builder setMaxDistance(String maxDistance) {
            parameters.maxDistance = maxDistance == null ? "" : maxDistance;
            return this;
        }

        public Builder setUserId(String userId) {
            parameters.userId = userId == null ? "" : userId;
            return this;
        }

        public Builder setSearchOrigin(SearchOrigin searchOrigin) {
            parameters.searchOrigin = searchOrigin;
            return this;
        }

        public Builder setSavedSearchThumbnail(String thumbnailUrl) {
            parameters.savedSearchThumbnail = thumbnailUrl == null ? "" : thumbnailUrl;
            return this;
        }

        /**
         * Adds a request parameter that has no field of its own, e.g. "latitude" or "featuredWith".
         */
        public Builder addExtraParam(String name, String value) {
            // A second call with the same name replaces the earlier value.
            parameters.extraParams.put(name, value);
            return this;
        }

        public Builder clearLatLong() {
            // With both coordinates gone, hasLatLng is false, so getMapForRequest can fall back to
            // the current location when no location ids are set.
            parameters.extraParams.remove("latitude");
            parameters.extraParams.remove("longitude");
            return this;
        }

        public SearchParameters build() {
            return new SearchParameters(parameters);
        }
    }
}
