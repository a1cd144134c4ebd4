/*
 * Holds one search's criteria in package-private fields that only SearchParametersFactory.Builder
 * in this package sets, so an instance cannot be changed once built. requestMap turns the fields
 * into the query parameters of the search request, leaving out empty strings, -1 prices and "ALL"
 * types. getMapForRequest, getBundleForSearchRequest, getSaveSearchUrl and toString are all built
 * on that map. The Parcel form writes every field, including the thumbnail, in one fixed order,
 * and the private Parcel constructor reads them back in that same order.
 */
package com.ebay.app.search.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ebay.app.common.location.models.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An immutable set of search criteria (keyword, category, locations, filters, sorting). Built by
 * {@link SearchParametersFactory.Builder}; passed between screens as a Parcelable under
 * "search-parameters".
 */
public class SearchParameters implements Parcelable {

    /**
     * The defaults mean "not set": empty strings, "ALL" for the ad and price types, and -1 for
     * either price bound; requestMap skips every one of them.
     */
    String keyword = "";
    String categoryId = "";
    List<String> locationIds = new ArrayList<>();
    Map<String, String> attributes = new LinkedHashMap<>();
    boolean requireImages;
    String adType = "ALL";
    String priceType = "ALL";
    int minPrice = -1;
    int maxPrice = -1;
    String sortType = "";
    String maxDistance = "";
    String userId = "";
    SearchOrigin searchOrigin = SearchOrigin.SRP;
    Map<String, String> extraParams = new LinkedHashMap<>();
    String savedSearchThumbnail = "";

    SearchParameters() {
    }

    /**
     * Copies the lists and maps into new containers, so a Builder working on the copy never
     * changes the instance it started from.
     */
    SearchParameters(SearchParameters other) {
        keyword = other.keyword;
        categoryId = other.categoryId;
        locationIds = new ArrayList<>(other.locationIds);
        attributes = new LinkedHashMap<>(other.attributes);
        requireImages = other.requireImages;
        adType = other.adType;
        priceType = other.priceType;
        minPrice = other.minPrice;
        maxPrice = other.maxPrice;
        sortType = other.sortType;
        maxDistance = other.maxDistance;
        userId = other.userId;
        searchOrigin = other.searchOrigin;
        extraParams = new LinkedHashMap<>(other.extraParams);
        savedSearchThumbnail = other.savedSearchThumbnail;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public List<String> getLocationIds() {
        // A read-only view; callers change locations only through a Builder.
        return Collections.unmodifiableList(locationIds);
    }

    /**
     * The location ids joined with commas, e.g. "10,20".
     */
    public String getFormattedLocationIds() {
        return TextUtils.join(",", locationIds);
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public boolean isRequireImages() {
        return requireImages;
    }

    public String getAdType() {
        return adType;
    }

    public String getPriceType() {
        return priceType;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public String getSortType() {
        return sortType;
    }

    public String getMaxDistance() {
        return maxDistance;
    }

    public String getUserId() {
        return userId;
    }

    public SearchOrigin getSearchOrigin() {
        return searchOrigin;
    }

    public String getSavedSearchThumbnail() {
        return savedSearchThumbnail;
    }

    public String getLatitude() {
        // The coordinates and the postcode have no fields of their own; they are read from
        // extraParams under these keys.
        return extraParams.get("latitude");
    }

    public String getLongitude() {
        return extraParams.get("longitude");
    }

    public boolean hasLatLng() {
        // Both coordinates must be non-empty; a latitude alone counts as no coordinates.
        return !TextUtils.isEmpty(getLatitude()) && !TextUtils.isEmpty(getLongitude());
    }

    public String getZipCode() {
        return extraParams.get("zipcode");
    }

    public boolean hasZipCode() {
        return !TextUtils.isEmpty(getZipCode());
    }

    /**
     * The query parameters of the ad search request, e.g. {q=bike, categoryId=10,
     * locationId=1,2, extension['origin']=SRP}. Empty values, unset prices and "ALL" types are
     * left out.
     */
    Map<String, String> requestMap() {
        // A LinkedHashMap keeps the keys in the order they are put, so the saved URL and toString
        // list them in a fixed order.
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "q", keyword);
        put(map, "categoryId", categoryId);
        put(map, "locationId", getFormattedLocationIds());
        put(map, "userId", userId);
        if (requireImages) {
            // Only a true value is sent; false adds no key at all.
            map.put("pictureRequired", "true");
        }
        if (!"ALL".equals(adType)) {
            put(map, "adType", adType);
        }
        if (!"ALL".equals(priceType)) {
            put(map, "priceType", priceType);
        }
        if (minPrice != -1) {
            map.put("minPrice", String.valueOf(minPrice));
        }
        if (maxPrice != -1) {
            map.put("maxPrice", String.valueOf(maxPrice));
        }
        put(map, "sortType", sortType);
        put(map, "distance", maxDistance);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // Each attribute becomes its own key, e.g. condition=new gives attr[condition]=new;
            // createSearchParameters strips the same wrapper when it reads a URL back.
            put(map, "attr[" + attribute.getKey() + "]", attribute.getValue());
        }
        for (Map.Entry<String, String> extra : extraParams.entrySet()) {
            // Extra parameters go in last, under their own names.
            put(map, extra.getKey(), extra.getValue());
        }
        // The origin is added even when every other field is unset, so the map is never empty.
        map.put("extension['origin']", searchOrigin.toString());
        return map;
    }

    /**
     * The query parameters of the ad search request. A search with neither location ids nor
     * coordinates is made in the given current location, when there is one.
     */
    public Map<String, String> getMapForRequest(Location currentLocation) {
        Map<String, String> map = requestMap();
        // The current location is used only as a fallback: e.g. no location ids, no
        // latitude/longitude and a current location with id 5 gives locationId=5. It is not used
        // when ids are set or coordinates exist.
        if (locationIds.isEmpty() && !hasLatLng() && currentLocation != null) {
            put(map, "locationId", currentLocation.getId());
        }
        return map;
    }

    /**
     * The request parameters as a Bundle of strings, for ad targeting.
     */
    public Bundle getBundleForSearchRequest() {
        Bundle bundle = new Bundle();
        // Every value in requestMap is a string, so each entry fits putString.
        for (Map.Entry<String, String> entry : requestMap().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * The search as a URL query ("?q=bike&categoryId=10..."), the form a saved search is stored in
     * and read back by {@link SearchParametersFactory#createSearchParameters}.
     */
    public String getSaveSearchUrl() {
        StringBuilder url = new StringBuilder();
        for (Map.Entry<String, String> entry : requestMap().entrySet()) {
            // The origin is left out of the URL because createSearchParameters takes the origin as
            // a separate argument when it reads the URL back.
            if (entry.getKey().equals("extension['origin']")) {
                continue;
            }
            // Keys and values are encoded with Uri.encode, so commas in a value such as
            // locationId=1,2 and the brackets of attr[...] keys do not break the query.
            url.append(url.length() == 0 ? '?' : '&')
                    .append(android.net.Uri.encode(entry.getKey()))
                    .append('=')
                    .append(android.net.Uri.encode(entry.getValue()));
        }
        return url.toString();
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParameters)) return false;
        SearchParameters that = (SearchParameters) o;
        // The saved search thumbnail is not compared, so two searches that differ only in their
        // thumbnail are equal; hashCode leaves it out as well, so the two stay consistent.
        return requireImages == that.requireImages
                && Objects.equals(keyword, that.keyword)
                && Objects.equals(categoryId, that.categoryId)
                && Objects.equals(locationIds, that.locationIds)
                && Objects.equals(attributes, that.attributes)
                && Objects.equals(adType, that.adType)
                && Objects.equals(priceType, that.priceType)
                && Objects.equals(minPrice, that.minPrice)
                && Objects.equals(maxPrice, that.maxPrice)
                && Objects.equals(sortType, that.sortType)
                && Objects.equals(maxDistance, that.maxDistance)
                && Objects.equals(userId, that.userId)
                && searchOrigin == that.searchOrigin
                && Objects.equals(extraParams, that.extraParams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyword, categoryId, locationIds, attributes, requireImages, adType, priceType,
                minPrice, maxPrice, sortType, maxDistance, userId, searchOrigin, extraParams);
    }

    @Override
    public String toString() {
        return "SearchParameters" + requestMap();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field;
        // adding a field means adding it at the same place in both.
        dest.writeString(keyword);
        dest.writeString(categoryId);
        dest.writeStringList(locationIds);
        writeMap(dest, attributes);
        dest.writeInt(requireImages ? 1 : 0);
        dest.writeString(adType);
        dest.writeString(priceType);
        dest.writeInt(minPrice);
        dest.writeInt(maxPrice);
        dest.writeString(sortType);
        dest.writeString(maxDistance);
        dest.writeString(userId);
        // The enum is written by its name and read back with valueOf, so renaming a constant
        // breaks reading Parcels that were written under the old name.
        dest.writeString(searchOrigin.name());
        writeMap(dest, extraParams);
        dest.writeString(savedSearchThumbnail);
    }

    private SearchParameters(Parcel in) {
        keyword = in.readString();
        categoryId = in.readString();
        // Reads into the list the field initializer has already made; the maps are filled the same
        // way by readMap.
        in.readStringList(locationIds);
        readMap(in, attributes);
        requireImages = in.readInt() == 1;
        adType = in.readString();
        priceType = in.readString();
        minPrice = in.readInt();
        maxPrice = in.readInt();
        sortType = in.readString();
        maxDistance = in.readString();
        userId = in.readString();
        searchOrigin = SearchOrigin.valueOf(in.readString());
        readMap(in, extraParams);
        savedSearchThumbnail = in.readString();
    }

    private static void writeMap(Parcel dest, Map<String, String> map) {
        // The size is written first so readMap knows how many key/value pairs to read.
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    private static void readMap(Parcel in, Map<String, String> map) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
    }

    public static final Creator<SearchParameters> CREATOR = new Creator<SearchParameters>() {
        @Override
        public SearchParameters createFromParcel(Parcel in) {
            return new SearchParameters(in);
        }

        @Override
        public SearchParameters[] newArray(int size) {
            return new SearchParameters[size];
        }
    };
}
