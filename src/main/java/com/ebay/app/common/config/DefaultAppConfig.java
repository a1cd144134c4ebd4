package com.ebay.app.common.config;

import com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener;
import com.ebay.app.common.startup.StartupTasks;
import com.ebay.app.common.startup.StartupTasksRelay;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The app's configuration as its callers name it. AppConfig builds on it and the country
 * configuration (ItalyConfig) fills its values; one object is published process-wide, and
 * DefaultAppConfig.getInstance() and AppConfig.getInstance() return that same object.
 */
public abstract class DefaultAppConfig {
    private static DefaultAppConfig instance;

    /** Values a country configuration sets in its constructor. */
    protected String makeModelCategoryId;
    protected String attrMakeModelL1;
    protected String attrMakeModelL2;
    protected int searchHistorySize;
    protected boolean multipleLocationsEnabled;
    protected boolean savedSearchesEnabled;
    protected boolean watchlistEnabled;
    protected boolean userRatingsEnabled;
    protected boolean emailReplyEnabled;
    protected boolean phoneReplyEnabled;
    protected String defaultCategoryId;
    protected String featuredCategoryId;
    protected boolean smsReplyEnabled;
    protected boolean videoLinkEnabled;
    protected boolean adSharingEnabled;
    protected boolean flagAdEnabled;
    protected boolean priceFilterEnabled;
    protected boolean distanceFilterEnabled;
    protected boolean sortingEnabled;
    protected boolean mapViewEnabled;
    protected boolean freeTextLocationEnabled;
    protected boolean attachmentsEnabled;
    protected boolean pushNotificationsEnabled;
    protected boolean savedSearchAlertsEnabled;
    protected boolean postAdDraftsEnabled;
    protected boolean photoReorderEnabled;
    protected boolean adStatisticsEnabled;
    protected boolean repostAdEnabled;
    protected boolean promoteAdEnabled;
    protected boolean messageBoxEnabled;
    protected boolean messageAttachmentsEnabled;
    protected boolean galleryViewEnabled;
    protected boolean recentlyViewedEnabled;
    protected boolean businessProfilesEnabled;
    protected boolean categorySuggestionsEnabled;
    protected boolean locationSuggestionsEnabled;
    protected boolean searchSuggestionsEnabled;
    protected boolean similarAdsEnabled;
    protected boolean sponsoredAdsInDetailsEnabled;
    protected boolean passwordResetEnabled;
    protected boolean gdprConsentEnabled;
    protected boolean paidPostingEnabled;
    protected double defaultLatitude;
    protected double defaultLongitude;
    protected int defaultMapZoom;
    protected boolean milesEnabled;
    protected int minimumImageCount;
    protected String rootLocationId;
    protected String rootCategoryId;
    protected String rootLocationName;
    protected String supportEmail;
    protected int maxSavedSearches;
    protected String primaryFilterCategoryId;
    protected String secondaryFilterCategoryId;
    protected String originalImageSize;
    protected String mediumImageSize;
    protected String listImageSize;
    protected String galleryImageSize;
    protected String fullScreenImageSize;
    protected String appShareUrl;
    protected String termsUrl;
    protected String loginUrl;
    protected String registerUrl;
    protected String surveyUrl;
    protected String dateFormat;
    protected String timeFormat;
    protected Pattern postcodePattern;
    protected Set<String> highlightedCategoryIds;
    protected boolean socialLoginEnabled;
    protected AbTestCenter abTestCenter = new DefaultAbTestCenter();
    /** The end-user licence in French, for sites that offer it. */
    protected String frenchEulaLink;

    /**
     * This returns null until setInstance has been called.
     */
    public static DefaultAppConfig getInstance() {
        return instance;
    }

    public static void setInstance(DefaultAppConfig created) {
        instance = created;
    }

    /** Hears the lifecycle of every BaseActivity. */
    public abstract ActivityLifecycleListener createActivityLifecycleHandler();

    /** Which backend API serves each kind of call. */
    public abstract ApiConfig getApiConfig();

    /** The Google Analytics property of each backend environment, by environment name. */
    public abstract Map<String, String> getStringMap();

    /** The country's startup tasks, run by the splash screen beside the app's own. */
    public StartupTasks createStartupHandler() {
        return new StartupTasksRelay();
    }

    /** The language of the site, as an IETF tag such as "it-IT". */
    public abstract String getLocaleTag();

    /** Sent as the Accept-Language of every API request. */
    public String getAcceptLanguage() {
        return getLocaleTag();
    }

    public abstract int getNotificationSmallIcon();

    /** The language of the site, as its locale tag. */
    public String language() {
        return getLocaleTag();
    }

    /** The end-user licence: the site's terms of use. */
    public String getEulaLink() {
        return termsUrl;
    }

    public String getFrenchEulaLink() {
        return frenchEulaLink;
    }

    public double getRootLatitude() {
        return defaultLatitude;
    }

    public double getRootLongitude() {
        return defaultLongitude;
    }

    public boolean isSavedSearchEnabled() {
        return savedSearchesEnabled;
    }

    public AbTestCenter getAbTestCenter() {
        return abTestCenter;
    }

    public boolean isMessageAttachmentsEnabled() {
        return messageAttachmentsEnabled;
    }

    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }
}
