/*
 * Maps ads between the API's XML parts and the app's Ad. Reading copies each field across and
 * leaves Ad's own defaults wherever a part is absent. Several values are reshaped on the way: the
 * last location is used, picture links become four size URLs, comma-separated price options and
 * contact methods become maps, feature names are collected into a set, and timestamps are parsed
 * as UTC. Writing builds the parts the API reads from the fields a poster edits. The class keeps
 * no fields, so one instance can serve any number of calls.
 */
package com.ebay.app.common.models.mapping;

import com.ebay.app.common.models.AdList;
import com.ebay.app.common.models.AdPicture;
import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.raw.TkAd;
import com.ebay.app.common.models.ad.raw.TkAdAddress;
import com.ebay.app.common.models.ad.raw.TkAdAttribute;
import com.ebay.app.common.models.ad.raw.TkAdCategory;
import com.ebay.app.common.models.ad.raw.TkAdLink;
import com.ebay.app.common.models.ad.raw.TkAdList;
import com.ebay.app.common.models.ad.raw.TkAdLocation;
import com.ebay.app.common.models.ad.raw.TkAdPicture;
import com.ebay.app.common.models.ad.raw.TkAdPrice;
import com.ebay.app.common.models.ad.raw.TkAdPriceFrequency;
import com.ebay.app.common.models.ad.raw.TkAdType;
import com.ebay.app.common.models.ad.raw.TkFeatureGroupActive;
import com.ebay.app.common.network.RawMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Turns an ad as the classic API writes it (TkAd) into the app's Ad, and a page of them into an
 * AdList; and an Ad being posted or edited into the TkAd the API reads.
 */
public class CapiAdMapper implements RawMapper<Ad, TkAd> {

    /**
     * Nested parts (category, type, address, price, frequency, status, price options, contact
     * methods) are copied only when present, so a missing part leaves the new Ad's defaults in
     * place instead of setting nulls. Flat values are copied as they come, nulls included.
     */
    @Override
    public Ad mapFromRaw(TkAd raw) {
        Ad ad = new Ad();
        ad.setId(raw.getId());
        ad.setTitle(raw.getTitle());
        ad.setDescription(raw.getDescription());
        if (raw.getCategory() != null) {
            ad.setCategoryId(raw.getCategory().getId());
            ad.setCategoryName(raw.getCategory().getLocalizedName());
        }
        // For example, locations [country, region, city] give the city's id, name and coordinates;
        // its localized name fills both name fields.
        List<TkAdLocation> locations = raw.getLocations();
        if (locations != null && !locations.isEmpty()) {
            // The most specific location comes last.
            TkAdLocation location = locations.get(locations.size() - 1);
            ad.setLocationId(location.getId());
            ad.setLocationName(location.getLocalizedName());
            ad.setLocationLocalizedName(location.getLocalizedName());
            ad.setLocationLatitude(location.getLatitude());
            ad.setLocationLongitude(location.getLongitude());
        }
        if (raw.getType() != null) {
            ad.setAdType(raw.getType().getValue());
        }
        ad.setPhoneNumber(raw.getPhone());
        ad.setUserEmail(raw.getEmail());
        ad.setVisibleOnMap(raw.getVisibleOnMap());
        ad.setPosterContactName(raw.getPosterName());
        ad.setPosterEmail(raw.getPosterEmail());
        if (raw.getAddress() != null) {
            ad.setAddressStreet(raw.getAddress().getStreet());
            ad.setAddressCity(raw.getAddress().getCity());
            ad.setAddressZipCode(raw.getAddress().getZipCode());
            ad.setAddressState(raw.getAddress().getState());
            ad.setAddressLatitude(raw.getAddress().getLatitude());
            ad.setAddressLongitude(raw.getAddress().getLongitude());
        }
        if (raw.getPrice() != null) {
            ad.setPriceValue(raw.getPrice().getAmount());
            ad.setCurrencyCode(raw.getPrice().getCurrency());
            ad.setPriceType(raw.getPrice().getPriceType());
        }
        ad.setHighestPriceValue(raw.getHighestPrice());
        if (raw.getPriceFrequency() != null) {
            ad.setPriceFrequency(raw.getPriceFrequency().getValue());
        }
        // Pictures and attributes are set even when the raw lists are null, because the helpers
        // return empty lists.
        ad.setPictures(mapPictures(raw.getPictures()));
        ad.setAttributeDataList(mapAttributes(raw.getAttributes()));
        // A missing or unparseable start or end time becomes null rather than failing the whole
        // ad.
        ad.setPostDate(parseDate(raw.getStartDateTime()));
        ad.setExpirationDateOrNull(parseDate(raw.getEndDateTime()));
        ad.setModificationDateTime(raw.getModificationDateTime());
        ad.setAdRank(raw.getRank());
        ad.setAdViewCount(raw.getViewAdCount());
        ad.setMapCount(raw.getMapViewCount());
        ad.setPhoneCount(raw.getPhoneClickCount());
        ad.setExternalReferenceId(raw.getExternalReferenceId());
        ad.setSourceId(raw.getSourceId());
        ad.setChannelId(raw.getChannelId());
        ad.setNeighborhood(raw.getNeighborhood());
        ad.setUserId(raw.getUserId());
        ad.setVAT(raw.getAccountVAT());
        ad.setReplyTemplateName(raw.getReplyTemplate());
        if (raw.getStatus() != null && raw.getStatus().getValue() != null) {
            ad.setStatus(raw.getStatus().getValue());
        }
        ad.setLinks(mapLinks(raw.getLinks()));
        if (raw.getPriceOptions() != null && raw.getPriceOptions().getValue() != null) {
            ad.setPriceOptions(mapPriceOptions(raw.getPriceOptions().getValue()));
        }
        if (raw.getContactMethods() != null && raw.getContactMethods().getValue() != null) {
            ad.setContactMethods(mapContactMethods(raw.getContactMethods().getValue()));
        }
        ad.addActiveFeatures(mapFeatures(raw));
        return ad;
    }

    /**
     * Maps a search page, where total is the API's match count and not the page size. A total of "
     * 250 " with 20 ads gives 250, while a missing or non-numeric total falls back to the 20
     * mapped ads.
     */
    public AdList mapFromRaw(TkAdList raw) {
        List<Ad> ads = new ArrayList<>();
        if (raw.getAds() != null) {
            for (TkAd tkAd : raw.getAds()) {
                ads.add(mapFromRaw(tkAd));
            }
        }
        int total = ads.size();
        try {
            if (raw.getTotal() != null) {
                total = Integer.parseInt(raw.getTotal().trim());
            }
        } catch (NumberFormatException e) {
            total = ads.size();
        }
        return new AdList(ads, total, null, null);
    }

    /**
     * The fields a poster fills in: text, category, location, type, contact, address, price,
     * pictures (by their uploaded url) and attributes.
     */
    public TkAd mapToRaw(Ad ad) {
        // Category, location, type, address and price parts are always created, even when every
        // field in them is null; the frequency part is the one left out when the Ad has none. Only
        // the location id is sent, as a single location.
        TkAd raw = new TkAd();
        raw.setId(ad.getId());
        raw.setTitle(ad.getTitle());
        raw.setDescription(ad.getDescription());
        TkAdCategory category = new TkAdCategory();
        category.setId(ad.getCategoryId());
        raw.setCategory(category);
        TkAdLocation location = new TkAdLocation();
        location.setId(ad.getLocationId());
        // singletonList is immutable, so its contents are copied into an ArrayList to keep the raw
        // list open to appends; the pictures and attribute values below do the same.
        raw.setLocations(new ArrayList<>(Collections.singletonList(location)));
        TkAdType type = new TkAdType();
        type.setValue(ad.getAdType());
        raw.setType(type);
        raw.setPhone(ad.getPhoneNumber());
        raw.setEmail(ad.getUserEmail());
        raw.setPosterName(ad.getPosterContactName());
        raw.setPosterEmail(ad.getPosterEmail());
        raw.setNeighborhood(ad.getNeighborhood());
        raw.setVisibleOnMap(ad.getVisibleOnMap());
        TkAdAddress address = new TkAdAddress();
        address.setStreet(ad.getAddressStreet());
        address.setCity(ad.getAddressCity());
        address.setZipCode(ad.getAddressZipCode());
        address.setState(ad.getAddressState());
        address.setLatitude(ad.getAddressLatitude());
        address.setLongitude(ad.getAddressLongitude());
        raw.setAddress(address);
        TkAdPrice price = new TkAdPrice();
        price.setAmount(ad.getPriceValue());
        price.setCurrency(ad.getCurrencyCode());
        price.setPriceType(ad.getPriceType());
        raw.setPrice(price);
        if (ad.getPriceFrequency() != null) {
            TkAdPriceFrequency frequency = new TkAdPriceFrequency();
            frequency.setValue(ad.getPriceFrequency());
            raw.setPriceFrequency(frequency);
        }
        List<TkAdPicture> pictures = new ArrayList<>();
        if (ad.getPictures() != null) {
            for (AdPicture picture : ad.getPictures()) {
                // The details URL is preferred over the image URL. A picture with neither is
                // dropped, and each picture kept is sent as a single normal link.
                String url = picture.getDetailsUrl() != null ? picture.getDetailsUrl() : picture.getPapiImageUrl();
                if (url != null) {
                    TkAdLink link = new TkAdLink();
                    link.setRel("normal");
                    link.setHref(url);
                    TkAdPicture rawPicture = new TkAdPicture();
                    rawPicture.setLinks(new ArrayList<>(Collections.singletonList(link)));
                    pictures.add(rawPicture);
                }
            }
        }
        raw.setPictures(pictures);
        List<TkAdAttribute> attributes = new ArrayList<>();
        // The Ad's attribute list is iterated directly, so it must not be null. Each attribute
        // sends its selected option, else its first value, and is skipped when it lacks a name or
        // any value.
        for (AttributeData data : ad.getAttributeDataList()) {
            String value = data.getSelectedOption();
            if (value == null && data.getAttributeValues() != null && !data.getAttributeValues().isEmpty()) {
                value = data.getAttributeValues().get(0);
            }
            if (data.getName() != null && value != null) {
                TkAdAttribute attribute = new TkAdAttribute();
                attribute.setName(data.getName());
                attribute.setValue(value);
                attributes.add(attribute);
            }
        }
        raw.setAttributes(attributes);
        return raw;
    }

    /**
     * Links are keyed by rel, and a picture with no complete link is skipped. normal falls back to
     * an arbitrary link, since HashMap order is unspecified, and the other three sizes fall back
     * through larger sizes to normal. For example, links {normal: a, large: b} give a, b, b, a as
     * the four URLs.
     */
    private AdPictureList mapPictures(List<TkAdPicture> pictures) {
        AdPictureList list = new AdPictureList();
        if (pictures == null) {
            return list;
        }
        for (TkAdPicture picture : pictures) {
            Map<String, String> bySize = mapLinks(picture.getLinks());
            if (bySize.isEmpty()) {
                continue;
            }
            String any = bySize.values().iterator().next();
            String normal = firstOf(bySize, any, "normal");
            list.add(new AdPicture(firstOf(bySize, normal, "srp", "normal"),
                    firstOf(bySize, normal, "large", "normal"),
                    firstOf(bySize, normal, "extraExtraLarge", "extraLarge", "large", "normal"),
                    normal));
        }
        return list;
    }

    /**
     * Returns the URL of the first listed size the map holds, else the fallback.
     */
    private static String firstOf(Map<String, String> bySize, String fallback, String... sizes) {
        for (String size : sizes) {
            if (bySize.get(size) != null) {
                return bySize.get(size);
            }
        }
        return fallback;
    }

    /**
     * Each raw attribute yields one AttributeData with a single value. The value's label falls
     * back to the value itself, so "red" without a label is shown as "red". With no value, the
     * value lists are not set.
     */
    private List<AttributeData> mapAttributes(List<TkAdAttribute> attributes) {
        List<AttributeData> list = new ArrayList<>();
        if (attributes == null) {
            return list;
        }
        for (TkAdAttribute attribute : attributes) {
            AttributeData data = new AttributeData();
            data.setName(attribute.getName());
            data.setDisplayString(attribute.getLocalizedLabel());
            data.setType(mapAttributeType(attribute.getType()));
            data.setSelectedOption(attribute.getValue());
            if (attribute.getValue() != null) {
                data.setAttributeValues(new ArrayList<>(Collections.singletonList(attribute.getValue())));
                data.setAttributeValueLabels(new ArrayList<>(Collections.singletonList(
                        attribute.getValueLabel() != null ? attribute.getValueLabel() : attribute.getValue())));
            }
            list.add(data);
        }
        return list;
    }

    /**
     * A missing type counts as STRING. The name is upper-cased in Locale.US so the device locale
     * cannot change its letters, as the Turkish dotless i would. "date" looks up DATE, and a name
     * with no matching constant gives UNKNOWN.
     */
    private static AttributeData.AttributeType mapAttributeType(String type) {
        if (type == null) {
            return AttributeData.AttributeType.STRING;
        }
        try {
            return AttributeData.AttributeType.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return AttributeData.AttributeType.UNKNOWN;
        }
    }

    /**
     * Links that lack a rel or an href are dropped; when two links share a rel, the later href
     * wins.
     */
    private static Map<String, String> mapLinks(List<TkAdLink> links) {
        Map<String, String> map = new HashMap<>();
        if (links != null) {
            for (TkAdLink link : links) {
                if (link.getRel() != null && link.getHref() != null) {
                    map.put(link.getRel(), link.getHref());
                }
            }
        }
        return map;
    }

    /** The price kinds come as one comma-separated value; each maps to itself. */
    private static Map<String, String> mapPriceOptions(String value) {
        Map<String, String> options = new HashMap<>();
        // For example, "FIXED, SWAP,," gives FIXED and SWAP, each trimmed and mapped to itself;
        // blank entries are skipped.
        for (String option : value.split(",")) {
            if (!option.trim().isEmpty()) {
                options.put(option.trim(), option.trim());
            }
        }
        return options;
    }

    /** The contact methods come as one comma-separated value; each named one is on. */
    private static Map<Ad.ContactMethod, Boolean> mapContactMethods(String value) {
        Map<Ad.ContactMethod, Boolean> methods = new HashMap<>();
        for (String name : value.split(",")) {
            // A name for which fromString gives null is dropped. Methods that are not named are
            // absent from the map rather than set to false.
            Ad.ContactMethod method = Ad.ContactMethod.fromString(name.trim());
            if (method != null) {
                methods.put(method, true);
            }
        }
        return methods;
    }

    /**
     * Collects the names in the feature list and the name of the single feature group; the set
     * keeps one copy of a name that appears in both.
     */
    private static Set<String> mapFeatures(TkAd raw) {
        Set<String> features = new HashSet<>();
        if (raw.getFeaturesActive() != null && raw.getFeaturesActive().getFeatures() != null) {
            for (TkFeatureGroupActive feature : raw.getFeaturesActive().getFeatures()) {
                if (feature.getName() != null) {
                    features.add(feature.getName());
                }
            }
        }
        if (raw.getFeaturesGroupActive() != null && raw.getFeaturesGroupActive().getName() != null) {
            features.add(raw.getFeaturesGroupActive().getName());
        }
        return features;
    }

    /**
     * Tries the pattern with milliseconds first, then the one without. The trailing Z is matched
     * as a literal, so the zone is set to UTC explicitly. A new format is built on each call,
     * which avoids sharing SimpleDateFormat, a class that is not thread-safe. Empty input, or
     * input that matches neither pattern, gives null.
     */
    private static Date parseDate(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
