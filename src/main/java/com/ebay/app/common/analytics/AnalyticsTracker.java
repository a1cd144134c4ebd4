package com.ebay.app.common.analytics;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.search.models.SearchParameters;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one analytics hit (category, action, label, page name, custom dimensions, metrics and
 * params) and sends it through {@link AnalyticsManager} as an event, a page view or a screen view.
 * Custom dimension 10 holds the category id and 12 the location id.
 */
public class AnalyticsTracker {

    private static final Map<String, Long> timingStarts = new ConcurrentHashMap<>();

    private String category;
    private String action;
    private String label;
    private String pageName;
    private String customParams = "";
    private boolean nonInteractive;
    private final SparseArray<String> customDimensions = new SparseArray<>();
    private final SparseArray<Float> customMetrics = new SparseArray<>();
    // The hit's social network and ecommerce data, which Google Analytics sends; nothing sets them yet.
    private String network;
    private final List<Product> products = new ArrayList<>();
    private final List<Promotion> promotions = new ArrayList<>();
    private ProductAction productAction;
    private String promotionAction;

    public AnalyticsTracker setCategory(String category) {
        this.category = category;
        return this;
    }

    public AnalyticsTracker setAction(String action) {
        this.action = action;
        return this;
    }

    public AnalyticsTracker setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Adds to the end of the label as given: "a" then ";b" gives "a;b".
     */
    public AnalyticsTracker appendLabel(String text) {
        label = (label == null ? "" : label) + text;
        return this;
    }

    public AnalyticsTracker setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public AnalyticsTracker setCustomDimension(int index, String value) {
        customDimensions.put(index, value);
        return this;
    }

    /**
     * Adds a value to a dimension that may already hold some, ";"-separated: "a" then "b" gives "a;b".
     */
    public AnalyticsTracker appendCustomDimension(int index, String value) {
        String current = customDimensions.get(index);
        customDimensions.put(index, TextUtils.isEmpty(current) ? value : current + ";" + value);
        return this;
    }

    public String getCustomDimension(int index) {
        return customDimensions.get(index);
    }

    public AnalyticsTracker setCustomMetric(int index, float value) {
        customMetrics.put(index, value);
        return this;
    }

    /**
     * Params are "name=value" pieces, each ending in ";" as the AnalyticsParams helpers build them.
     */
    public AnalyticsTracker setCustomParams(String params) {
        customParams = params == null ? "" : params;
        return this;
    }

    /** The id the server gave the search results the hit is about. */
    public AnalyticsTracker setCorrelationId(String correlationId) {
        return TextUtils.isEmpty(correlationId) ? this : addCustomParams("correlationId=" + correlationId + ";");
    }

    public AnalyticsTracker addCustomParams(String params) {
        if (!TextUtils.isEmpty(params)) {
            customParams = customParams + (customParams.isEmpty() || customParams.endsWith(";") ? "" : ";") + params;
        }
        return this;
    }

    /**
     * The dimensions of a page of search or list results. The category and location ids go to
     * dimensions 10 and 12; the others, where given, are added as params.
     */
    public AnalyticsTracker setSearchDimensions(String categoryId, String locationId, String keyword, Integer page,
                                                String pageSize, String totalResults, String maxDistance, String sortType) {
        if (!TextUtils.isEmpty(categoryId)) {
            setCustomDimension(10, categoryId);
        }
        if (!TextUtils.isEmpty(locationId)) {
            setCustomDimension(12, locationId);
        }
        addParam("keyword", keyword);
        addParam("page", page == null ? null : String.valueOf(page));
        addParam("pageSize", pageSize);
        addParam("totalResults", totalResults);
        addParam("maxDistance", maxDistance);
        addParam("sortType", sortType);
        return this;
    }

    /**
     * The dimensions of the search given as a saved search's URL ("?q=bike&categoryId=10...").
     */
    public AnalyticsTracker setSearchUrl(String searchUrl) {
        Uri uri = Uri.parse(searchUrl == null ? "" : searchUrl);
        return setSearchDimensions(uri.getQueryParameter("categoryId"), uri.getQueryParameter("locationId"),
                uri.getQueryParameter("q"), null, null, null, uri.getQueryParameter("distance"), uri.getQueryParameter("sortType"));
    }

    public AnalyticsTracker setSearchParameters(SearchParameters parameters) {
        return setSearchDimensions(parameters.getCategoryId(), parameters.getFormattedLocationIds(), parameters.getKeyword(),
                null, null, null, parameters.getMaxDistance(), parameters.getSortType());
    }

    /**
     * The dimensions of the ad the hit is about: its category and location ids (dimensions 10 and
     * 12) and its id as the "adId" param. A null ad adds nothing.
     */
    public AnalyticsTracker setAd(Ad ad) {
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getCategoryId())) {
                setCustomDimension(10, ad.getCategoryId());
            }
            if (!TextUtils.isEmpty(ad.getLocationId())) {
                setCustomDimension(12, ad.getLocationId());
            }
            setAdId(ad.getId());
        }
        return this;
    }

    public AnalyticsTracker setAdId(String adId) {
        addParam("adId", adId);
        return this;
    }

    /**
     * The ads a page of a list showed, as the "impressions" param: each ad's id and index in the
     * results page, in list order.
     */
    public AnalyticsTracker setAds(List<Ad> ads) {
        StringBuilder impressions = new StringBuilder();
        for (Ad ad : ads) {
            impressions.append(impressions.length() == 0 ? "" : ",").append(ad.getId()).append(':').append(ad.getResultPageIndex());
        }
        return addCustomParams("impressions=" + impressions + ";");
    }

    /**
     * The order's items ("ftr1=A;ftr2=B;" as AnalyticsParams builds them), its id, the page it began
     * on, its payment method and the step ("checkout"/"purchase").
     */
    public AnalyticsTracker setOrderParams(PurchasableItemOrder order, String fromPageKey, String paymentMethod, String actionName) {
        List<PurchasableItem> items = new ArrayList<>();
        for (String adId : order.getOrderedAdIds()) {
            items.addAll(order.getOrderedItemsForAd(adId));
        }
        addCustomParams(AnalyticsParams.purchasableItemsParam(items));
        addParam("orderId", order.getUUID());
        addParam("fromPage", fromPageKey);
        addParam("paymentMethod", paymentMethod);
        addParam("orderAction", actionName);
        return this;
    }

    /**
     * The labels every hit of the app carries: logged in or not, the A/B test and ad network
     * labels, and the stored label.
     */
    public AnalyticsTracker addCommonParams() {
        AnalyticsUtils.INSTANCE.populateAnalyticsData(this);
        return this;
    }

    /**
     * Where the user came from, as the "origin" param.
     */
    public AnalyticsTracker setOrigin(String origin) {
        addParam("origin", origin);
        return this;
    }

    private void addParam(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            addCustomParams(name + "=" + value + ";");
        }
    }

    /**
     * Marks the hit as not caused by the user, so it doesn't count as interaction.
     */
    public AnalyticsTracker nonInteractive() {
        nonInteractive = true;
        return this;
    }

    /**
     * Marks the hit as meant for Google Analytics only, the one listener that sends hits.
     */
    public AnalyticsTracker gaOnly() {
        return this;
    }

    /**
     * Clears the hit's category, action, label, page name, params and non-interactive mark, so one
     * tracker can send several hits; its custom dimensions and metrics stay.
     */
    public AnalyticsTracker reset() {
        category = null;
        action = null;
        label = null;
        pageName = null;
        customParams = "";
        nonInteractive = false;
        return this;
    }

    public AnalyticsTracker clearCustomDimensions() {
        customDimensions.clear();
        return this;
    }

    public void sendEvent(String action) {
        this.action = action;
        AnalyticsManager.getInstance().sendEvent(this);
    }

    /** Sends the ways of contact the page offers, ";"-separated in the label. */
    public void sendContactActions(List<Ad.ContactMethod> actions) {
        setLabel(TextUtils.join(";", actions)).sendEvent("ContactActionsShown");
    }

    public void sendPageView(String pageName) {
        this.pageName = pageName;
        AnalyticsManager.getInstance().sendPageView(this);
    }

    public void sendScreenView(String screenName) {
        this.pageName = screenName;
        AnalyticsManager.getInstance().sendScreenView(this);
    }

    public void startTiming(String name) {
        timingStarts.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * Sends the milliseconds since startTiming with the same name as a "Timing" event whose label
     * is the duration. Without a start nothing is sent.
     */
    public void stopTiming(String name) {
        Long start = timingStarts.remove(name);
        if (start != null) {
            setCategory("Timing").setLabel(String.valueOf(SystemClock.elapsedRealtime() - start)).sendEvent(name);
        }
    }

    public void trackStartupCompleted() {
        setCategory("Startup").sendEvent("StartupCompleted");
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getPageName() {
        return pageName;
    }

    public boolean isNonInteractive() {
        return nonInteractive;
    }

    public SparseArray<String> getCustomDimensions() {
        return customDimensions;
    }

    public SparseArray<Float> getCustomMetrics() {
        return customMetrics;
    }

    public String getNetwork() {
        return network;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public ProductAction getProductAction() {
        return productAction;
    }

    public String getPromotionAction() {
        return promotionAction;
    }

    @Override
    public String toString() {
        return "AnalyticsTracker{category=" + category + ", action=" + action + ", label=" + label
                + ", pageName=" + pageName + ", customParams=" + customParams
                + ", customDimensions=" + customDimensions + ", customMetrics=" + customMetrics + "}";
    }
}
