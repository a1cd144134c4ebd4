/*
 * Holds the app's switches and values as protected fields that a subclass fills. It also has
 * abstract hooks each concrete subclass must supply, and defaults a subclass may override. One
 * object is kept in a static field: setInstance stores it, and getInstance casts it back to
 * AppConfig. Several getters derive from one field, so one field can turn several features on:
 * promoteAdEnabled drives the bump-up and feature-purchase switches, and savedSearchAlertsEnabled
 * drives both saved-search alert switches. Most factory methods build a new object on each call,
 * while the payment and watchlist getters hand back their classes' getInstance results.
 */
package com.ebay.app.common.config;

import com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener;
import com.ebay.app.common.startup.StartupTasks;
import com.ebay.app.common.startup.StartupTasksRelay;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The app's configuration: the switches and values its screens read. AppConfig builds on it and the country
 * configuration (ItalyConfig) fills its values; one object is published process-wide, and
 * DefaultAppConfig.getInstance() and AppConfig.getInstance() return that same object.
 */
public abstract class DefaultAppConfig {
    /**
     * Shared by getInstance and setInstance; a later setInstance replaces the object for every
     * caller after it.
     */
    private static DefaultAppConfig instance;

    /** Values a country configuration sets in its constructor. */
    protected String makeModelCategoryId;
    /**
     * Fields a subclass leaves unset keep Java's defaults (false, 0 or null), and the getters
     * below return them as they are.
     */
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
    /**
     * The default map position; getRootLatitude and getRootLongitude return these two fields.
     */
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
    /**
     * Null unless a subclass stores a set.
     */
    protected Set<String> highlightedCategoryIds;
    protected boolean socialLoginEnabled;
    /**
     * Starts as DefaultAbTestCenter, which answers false for each test, so getAbTestCenter is not
     * null unless a subclass stores null.
     */
    protected AbTestCenter abTestCenter = new DefaultAbTestCenter();
    /** The end-user licence in French, for sites that offer it. */
    protected String frenchEulaLink;

    /**
     * This returns null until setInstance has been called.
     */
    public static AppConfig getInstance() {
        // The cast throws ClassCastException if setInstance was given a DefaultAppConfig that is
        // not an AppConfig.
        return (AppConfig) instance;
    }

    public static void setInstance(DefaultAppConfig created) {
        // There is no check for null or for an earlier value: the last call wins.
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
        // A new StartupTasksRelay on each call, unless a subclass overrides this.
        return new StartupTasksRelay();
    }

    /** The language of the site, as an IETF tag such as "it-IT". */
    public abstract String getLocaleTag();

    /** Sent as the Accept-Language of every API request. */
    public String getAcceptLanguage() {
        // Delegates to getLocaleTag, so overriding that one method changes both the
        // Accept-Language value and language().
        return getLocaleTag();
    }

    public abstract int getNotificationSmallIcon();

    /** The language of the site, as its locale tag. */
    public String language() {
        return getLocaleTag();
    }

    /** The end-user licence: the site's terms of use. */
    public String getEulaLink() {
        // The EULA link is the terms URL itself; it is null when the subclass left termsUrl unset.
        return termsUrl;
    }

    public String getFrenchEulaLink() {
        // Null for a site that never sets frenchEulaLink.
        return frenchEulaLink;
    }

    public double getRootLatitude() {
        return defaultLatitude;
    }

    public double getRootLongitude() {
        return defaultLongitude;
    }

    /** Whether users may report an ad from its page. */
    public boolean isFlagAdEnabled() {
        return flagAdEnabled;
    }

    public boolean isSavedSearchEnabled() {
        return savedSearchesEnabled;
    }

    /**
     * Returns the field, so a subclass picks its test answers by replacing abTestCenter.
     */
    public AbTestCenter getAbTestCenter() {
        return abTestCenter;
    }

    public boolean isMessageAttachmentsEnabled() {
        return messageAttachmentsEnabled;
    }

    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }

    /** The A/B tests the app runs. */
    public abstract com.ebay.app.abTesting.AbTestInfo[] getAbTests();

    public abstract com.ebay.app.abTesting.config.TestConfig getHomeFeedTestConfig();

    public abstract com.ebay.app.home.config.HomeScreenConfig getHomeScreenConfig();

    public abstract Pattern getAddressPattern();

    public abstract String getPhoneNumberAllowedCharacters();

    public abstract boolean isAdobeCmEnabled();

    public abstract java.util.List<String> getBayTreeCategoryIds();

    public abstract String getBayTreeLimitText();

    public abstract String getBayTreeTncText();

    public abstract String getBayTreeTncUrl();

    public abstract String getBayTreeClickOutUrl();

    public abstract com.ebay.app.home.repositories.feed.HomeFeedRepositoryFactory createHomeRepository();

    public abstract com.ebay.app.indexing.DeepLinkData createIndexingHandler(android.net.Uri uri);

    public abstract com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig createSocialLoginHandler();

    public abstract com.ebay.app.common.networking.handler.NetworkHandler getNetworkHandler();

    public abstract com.ebay.app.gdpr.config.DefaultGdprConfig getGdprConfig();

    public abstract com.ebay.app.notificationCenter.config.NotificationCenterConfig getNotificationCenterConfig();

    public abstract com.ebay.app.common.network.RawMapper<com.ebay.app.common.location.models.LocationSuggestion, com.ebay.app.common.location.models.raw.RawCapiLocationSuggestion> getCapiLocationSuggestionMapper();

    public abstract int getDPValue();

    /** Whether contacting a seller is counted (AdContactPresenter). */
    public abstract boolean isBmFlag();

    public abstract com.ebay.app.common.push.config.PushConfig createPushConfig();

    /** The form of a postcode (Italy: five digits). */
    public Pattern getPostcodePattern() {
        // Null unless the subclass set postcodePattern; calling matcher on it then would throw
        // NullPointerException.
        return postcodePattern;
    }

    public abstract com.ebay.app.messageBox.config.DefaultMessageBoxConfig getMessageBoxConfig();

    /** The site's hooks into the login flow (PushRegistrar tells it of a new push token). */
    public abstract com.ebay.app.userAccount.login.LoginHandler getLoginHandler();

    /** Registers which tooltips were shown and dismissed. */
    public abstract com.ebay.app.common.tooltip.ToolTipManager getToolTipsManager();

    public abstract com.ebay.app.postAd.config.PostAdConfig getPostAdConfig();

    /**
     * A new AdFeaturesQueryConfig on each call, so callers do not share one.
     */
    public com.ebay.app.postAd.config.AdFeaturesQueryConfig getAdFeaturesQueryConfig() {
        return new com.ebay.app.postAd.config.AdFeaturesQueryConfig();
    }

    /**
     * From here on, getters that return a literal give the same answer on every site unless a
     * subclass overrides them; those that return a field follow what the subclass set.
     */
    public boolean isAfshInfiniteScrollEnabled() {
        return false;
    }

    public boolean isBumpUpNotificationEnabled() {
        // This method, isBumpUpPushSupported and isPostAdFeaturePurchaseEnabled all read
        // promoteAdEnabled, so that one field turns all three on or off.
        return promoteAdEnabled;
    }

    public boolean isBumpUpPushSupported() {
        return promoteAdEnabled;
    }

    public boolean isCategoryTitleLengthEnabled() {
        // One of only two switches in this list that default to true; the other is
        // isLogoutConfirmationEnabled.
        return true;
    }

    public boolean isDescriptionWordCountEnabled() {
        return false;
    }

    public boolean isFeaturePurchaseForInactiveAdsEnabled() {
        return false;
    }

    public boolean isLogoutConfirmationEnabled() {
        return true;
    }

    public boolean isMarketingPushSupported() {
        // The marketing push and email switches here all default to false.
        return false;
    }

    public boolean isMarketingPushConfigEnabled() {
        return false;
    }

    public boolean isMarketingPushManagerEnabled() {
        return false;
    }

    public boolean isMarketingPushNotificationsEnabled() {
        return false;
    }

    public boolean isMarketingNotificationEnabled() {
        return false;
    }

    public boolean isMarketingEmailSettingsEnabled() {
        return false;
    }

    public String getMarketingEmailSettingsClickOutUrl() {
        // Empty, matching isMarketingEmailSettingsEnabled, which answers false here.
        return "";
    }

    /**
     * No site has a marketing push service, so this is null; every caller asks
     * isMarketingPushManagerEnabled or isMarketingPushNotificationsEnabled (false) first.
     */
    public com.ebay.app.marketing.MarketingPushNotificationsManager getMarketingPushNotificationsManager() {
        return null;
    }

    public boolean isMyDetailsSettingsEnabled() {
        return false;
    }

    public String getMyDetailsSettingsClickOutUrl() {
        // Paired with isMyDetailsSettingsEnabled, which is false here.
        return "";
    }

    public boolean isPostAdFeaturePurchaseEnabled() {
        return promoteAdEnabled;
    }

    public boolean isReadStatusSupported() {
        // Supported and enabled are separate switches; both are false here.
        return false;
    }

    public boolean isReadStatusEnabled() {
        return false;
    }

    public boolean isSaveSearchNudgeEnabled() {
        return false;
    }

    public boolean isSavedSearchPushSupported() {
        // Both saved-search alert switches read savedSearchAlertsEnabled.
        return savedSearchAlertsEnabled;
    }

    public boolean isSearchAlertsNotificationEnabled() {
        return savedSearchAlertsEnabled;
    }

    public boolean isSuggestionDistanceEnabled() {
        // Distance in suggestions follows the distance filter switch.
        return distanceFilterEnabled;
    }

    public boolean isTitleWordCountValidationEnabled() {
        return false;
    }

    public com.ebay.app.search.location.SuggestionLabelProvider getLocationDistanceProvider() {
        // A new FixedSuggestionLabel on each call.
        return new com.ebay.app.search.location.FixedSuggestionLabel();
    }

    public int getNotificationIcon() {
        // Defaults to the small icon the subclass supplies.
        return getNotificationSmallIcon();
    }

    public int getNotificationSound() {
        return 0;
    }

    public com.ebay.app.p2pPayments.config.P2pPaymentConfig getP2pPaymentConfig() {
        // Not built here: it hands back what P2pPaymentConfig.getInstance() returns.
        return com.ebay.app.p2pPayments.config.P2pPaymentConfig.getInstance();
    }

    public com.ebay.app.common.push.MessageTypeResolver getPushMessageExtractor() {
        // A new MessageTypeResolver on each call.
        return new com.ebay.app.common.push.MessageTypeResolver();
    }

    public boolean shouldCountVipOncePerAd() {
        return false;
    }

    public SubcategoryConfig subcategoryConfig() {
        // A new SubcategoryConfig on each call.
        return new SubcategoryConfig();
    }

    public com.ebay.app.favorites.config.FavoritesManager getWatchlistConfig() {
        // Takes FavoritesManager.getInstance() rather than making a new object.
        return com.ebay.app.favorites.config.FavoritesManager.getInstance();
    }

    public com.ebay.app.common.location.LocationProcessor getCurrentLocationProcessor() {
        // Each call builds a new GeocoderLocationService.
        return new com.ebay.app.common.location.GeocoderLocationService();
    }

    public com.ebay.app.common.callbacks.ActivityEventListener getAdobeProvider() {
        // The NoOp listener is the default; a subclass can override this to supply another.
        return new com.ebay.app.common.callbacks.ActivityEventListener.NoOp();
    }

    public com.ebay.app.abTesting.config.DominantCategoryTestConfig getDominantCategoryAbTestConfig() {
        // A new DominantCategoryTestConfig on each call.
        return new com.ebay.app.abTesting.config.DominantCategoryTestConfig();
    }

    public String getHardCodedABTestLabel() {
        // Empty unless a subclass overrides it.
        return "";
    }

    public boolean isApptentiveEnabled() {
        return false;
    }

    public boolean isHomeFeedCurrentLocationEnabled() {
        // False for every site unless a subclass overrides it.
        return false;
    }
}
