/*
 * Configures the application for the Italian locale by filling inherited AppConfig fields in the
 * constructor and overriding factory and lookup methods. Methods named create... build a new
 * object on each call, while the icon provider, message box, post-ad, watchlist, home screen and
 * GDPR getters return shared instances. The tables for analytics events, screen tokens, flag
 * reasons and promotable features are rebuilt on every call rather than cached. The constructor
 * runs the two install steps, then sets every flag and value, with some values copied from ones
 * set just before.
 */
package com.ebay.kijiji.it;

import android.content.Context;
import android.content.res.Resources;

import com.ebay.app.R;
import com.ebay.app.cas.CasProvider;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.adDetails.views.AdDetailsViewFactory;
import com.ebay.app.common.adDetails.views.DefaultAdDetailsViewFactory;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.config.Constants;
import com.ebay.app.common.location.provider.DefaultLocationProvider;
import com.ebay.app.common.location.provider.LocationProvider;
import com.ebay.app.common.networking.handler.DefaultNetworkHandler;
import com.ebay.app.common.networking.handler.NetworkHandler;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.DefaultCategoryIconProvider;
import com.ebay.app.favorites.config.FavoritesManager;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.flows.DefaultPurchaseFlow;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.featurePurchase.models.SupportedFeatureBuilder;
import com.ebay.app.flagAds.models.FlagAdReason;
import com.ebay.app.gdpr.config.DefaultGdprConfig;
import com.ebay.app.home.config.HomeScreenConfig;
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig;
import com.ebay.app.myAds.AbstractFeatureSelector;
import com.ebay.app.myAds.DefaultFeatureSelector;
import com.ebay.app.myAds.performanceTips.DefaultAdPerformanceTipProvider;
import com.ebay.app.myAds.performanceTips.RegionalAdPerformanceTipProvider;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.utils.AddressValidator;
import com.ebay.app.sponsoredAd.config.DefaultSponsoredAdConfig;
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2;
import com.ebay.app.userAccount.login.socialLogin.FacebookSocialLoginConfig;
import com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ItalyConfig extends AppConfig {

    public ItalyConfig() {
        // NetworkSetup.install and SearchRefineSetup.install run inside the constructor, so each
        // new ItalyConfig runs them again.
        NetworkSetup.install();
        // The make/model category id is set together with its two attribute keys, which are used
        // exactly as written.
        makeModelCategoryId ="352387072";
        attrMakeModelL1= "attr_m_make_model_l1";
        attrMakeModelL2 ="attr_m_make_model_l2";
        SearchRefineSetup.install();
        // Search history keeps 6 entries. The flags below switch features per locale: multiple
        // locations, user ratings, video links, free-text location, business profiles, sponsored
        // ads in details, paid posting and miles are off.
        searchHistorySize = 6;
        multipleLocationsEnabled = false;
        savedSearchesEnabled = true;
        watchlistEnabled = true;
        userRatingsEnabled = false;
        emailReplyEnabled = true;
        phoneReplyEnabled = true;
        // The default and featured category ids both have entries in CategoryIconProvider.
        defaultCategoryId ="436207616";
        featuredCategoryId = "352321536";
        smsReplyEnabled = true;
        videoLinkEnabled = false;
        adSharingEnabled = true;
        flagAdEnabled = true;
        priceFilterEnabled = true;
        distanceFilterEnabled = true;
        sortingEnabled = true;
        mapViewEnabled = true;
        freeTextLocationEnabled = false;
        attachmentsEnabled = true;
        pushNotificationsEnabled = true;
        savedSearchAlertsEnabled = true;
        postAdDraftsEnabled = true;
        photoReorderEnabled = true;
        adStatisticsEnabled = true;
        repostAdEnabled = true;
        promoteAdEnabled = true;
        messageBoxEnabled = true;
        messageAttachmentsEnabled = true;
        galleryViewEnabled = true;
        recentlyViewedEnabled = true;
        businessProfilesEnabled = false;
        categorySuggestionsEnabled = true;
        locationSuggestionsEnabled = true;
        searchSuggestionsEnabled = true;
        similarAdsEnabled = true;
        sponsoredAdsInDetailsEnabled = false;
        socialLoginEnabled = true;
        passwordResetEnabled = true;
        gdprConsentEnabled = true;
        paidPostingEnabled = false;
        // The map opens at these coordinates with zoom level 6.
        defaultLatitude = 41.87194;
        defaultLongitude = 12.56738;
        defaultMapZoom = 6;
        milesEnabled = false;
        documentExtensions = new String[]{"doc", "docx", "rtf", "pdf", "txt", "wpd", "odt"};
        minimumImageCount = 1;
        // Root location and root category both use the id "0".
        rootLocationId = "0";
        rootCategoryId = "0";
        rootLocationName = "Italy";
        supportEmail ="supporto@classifieds.example";
        // Caps saved searches at 10; the two filter category ids follow.
        maxSavedSearches =10;
        primaryFilterCategoryId ="402849792";
        secondaryFilterCategoryId ="570425344";
        // list and gallery sizes copy mediumImageSize and full screen copies originalImageSize, so
        // these copies must come after the two assignments; placed earlier, they would take
        // whatever value the fields held before.
        originalImageSize ="orig";
        mediumImageSize ="med";
        listImageSize =mediumImageSize;
        galleryImageSize =mediumImageSize;
        fullScreenImageSize =originalImageSize;
        appShareUrl ="https://tinyurl.com/kgf2rbj";
        termsUrl ="https://www.classifieds.example/aiuto/default/condizioni?headless=1";
        loginUrl ="https://www.classifieds.example/miei-annunci/accedi";
        registerUrl ="https://www.classifieds.example/miei-annunci/registrati";
        surveyUrl ="https://www.surveymonkey.com/Home_Landing.aspx?sm=XOkXS%2bcKr6y2rHvCK3%2bMIHFMRM58EFfVJKT9tY%2bgoQI%3d";
        // dateTimeFormat is built only after both parts are set, giving "dd/MM/yy HH:mm".
        dateFormat = "dd/MM/yy";
        timeFormat = "HH:mm";
        dateTimeFormat = dateFormat + " " + timeFormat;
        // Matches exactly five ASCII digits, such as "12345", when the whole input is matched.
        postcodePattern = Pattern.compile("[0-9]{5}");
        // An empty list with zero initial capacity; getStringList returns this same list, so a
        // caller that adds to it changes the config.
        tags = new ArrayList<>(0);
        // The table must exist before the put on the next line; getIntegerTable returns this same
        // table.
        featureCodes = new Hashtable<>();
        featureCodes.put("accept_paypal", 17);
        // Five category ids, each with an entry in CategoryIconProvider; a HashSet keeps no order.
        highlightedCategoryIds = new HashSet<>(Arrays.asList("436207616", "352321536", "301989888", "369098752", "385875968"));
        addressNormalizer = new AddressValidator();
    }

    @Override
    public NetworkHandler getNetworkHandler() {
        return new DefaultNetworkHandler();
    }

    /**
     * Resolved through AppContext on each call rather than stored in a field.
     */
    @Override
    public String getAppName() {
        return AppContext.getInstance().getString(R.string.app_name);
    }

    @Override
    public int getAdPlacementCount() {
        return 0;
    }

    @Override
    public Constants.AppLocale getLocale() {
        return Constants.AppLocale.LocaleIT;
    }

    /**
     * Returns the tags field itself, not a copy.
     */
    @Override
    public List<String> getStringList() {
        return tags;
    }

    @Override
    public Hashtable<String, Integer> getIntegerTable() {
        return featureCodes;
    }

    /**
     * Both factories build a DefaultPurchaseFlow, one from a plain Context and one from an
     * activity.
     */
    @Override
    public BasePurchaseFlow createFeaturePurchaseHandler(Context context) {
        return new DefaultPurchaseFlow(context);
    }

    @Override
    public BasePurchaseFlow createFeaturePurchaseHandlerForActivity(BaseActivity2 activity) {
        return new DefaultPurchaseFlow(activity);
    }

    /**
     * The declared return type is the default provider, but a RegionalAdPerformanceTipProvider is
     * returned.
     */
    @Override
    public DefaultAdPerformanceTipProvider createAdPerformanceTipProvider() {
        return new RegionalAdPerformanceTipProvider();
    }

    @Override
    public LocationProvider createLocationProvider() {
        return new DefaultLocationProvider();
    }

    @Override
    public AdDetailsViewFactory createAdDetailsView() {
        return new DefaultAdDetailsViewFactory();
    }

    /**
     * Builds six entries in a fixed order, each with setAlwaysEnabled(false). API names repeat:
     * AD_BUMP_UP_MULTI appears with 60-day and 10-day durations and AD_GP_TOP_AD with 7-day and
     * 30-day durations, each pair told apart by duration and string resources.
     */
    @Override
    protected List<SupportedFeature> createSupportedFeatures() {
        List<SupportedFeature> features = new ArrayList<>();
        // The single bump has duration "0" with unit DAY.
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_BUMP_UP")
                .setShortFeatureNameId(R.string.PromoteBumpUp)
                .setFeatureDescriptionId(R.string.PromoteBumpUpDescription)
                .setFeatureLongDescriptionId(R.string.PromoteBumpUpLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_bumpup)
                .setFeatureDuration("0")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_BUMP_UP_MULTI")
                .setShortFeatureNameId(R.string.PromoteBumpUpWeekly)
                .setFeatureDescriptionId(R.string.PromoteBumpUpWeeklyDescription)
                .setFeatureLongDescriptionId(R.string.PromoteBumpUpWeeklyLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_bumpup)
                .setFeatureDuration("60")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_BUMP_UP_MULTI")
                .setShortFeatureNameId(R.string.PromoteBumpUpDaily)
                .setFeatureDescriptionId(R.string.PromoteBumpUpDailyDescription)
                .setFeatureLongDescriptionId(R.string.PromoteBumpUpDailyLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_bumpup)
                .setFeatureDuration("10")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());
        // Highlight lasts 7 days and has its own graphic.
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_HIGHLIGHT")
                .setShortFeatureNameId(R.string.PromoteHighlight)
                .setFeatureDescriptionId(R.string.PromoteHighlightDescription)
                .setFeatureLongDescriptionId(R.string.PromoteHighlightLongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_highlight)
                .setFeatureDuration("7")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_GP_TOP_AD")
                .setShortFeatureNameId(R.string.PromoteTopAd)
                .setFeatureDescriptionId(R.string.PromoteTopAd7Description)
                .setFeatureLongDescriptionId(R.string.PromoteTopAd7LongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_topad)
                .setFeatureDuration("7")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());
        // Shares its short name and graphic with the 7-day top ad; only the description strings
        // and duration "30" differ.
        features.add(new SupportedFeatureBuilder()
                .setApiName("AD_GP_TOP_AD")
                .setShortFeatureNameId(R.string.PromoteTopAd)
                .setFeatureDescriptionId(R.string.PromoteTopAd30Description)
                .setFeatureLongDescriptionId(R.string.PromoteTopAd30LongDescription)
                .setFeatureGraphicHelpInfo(R.drawable.feature_topad)
                .setFeatureDuration("30")
                .setFeatureDurationUnit("DAY")
                .setAlwaysEnabled(false)
                .build());

        return features;
    }

    @Override
    public Map<String, String> getStringMap() {
        // LinkedHashMap keeps insertion order, so Production comes before QA when the map is
        // iterated.
        Map<String, String> result = new LinkedHashMap<>();

        result.put("Production", "GA_TRACKING_ID_PRODUCTION");
        result.put("QA", "GA_TRACKING_ID_QA");

        return result;
    }

    @Override
    public List<FlagAdReason> getFlagAdReasons() {
        // Declared final so the anonymous list subclass below can read it.
        final Resources resources = AppContext.getInstance().getResources();
        // An anonymous ArrayList subclass filled by its instance initializer, so each call builds
        // a new list of four reasons in the order shown, each with false and comment mode NONE.
        return new ArrayList<FlagAdReason>() {{
            add(new FlagAdReason("POST_REV_SPAM", resources.getString(R.string.flag_ad_spam), false, FlagAdReason.CommentMode.NONE));
            add(new FlagAdReason("POST_REV_FALSE", resources.getString(R.string.flag_ad_false), false, FlagAdReason.CommentMode.NONE));
            add(new FlagAdReason("POST_REV_OUTDATED", resources.getString(R.string.flag_ad_outdated), false, FlagAdReason.CommentMode.NONE));
            add(new FlagAdReason("POST_REV_MISSCAT", resources.getString(R.string.flag_ad_misscat), false, FlagAdReason.CommentMode.NONE));
        }};
    }

    @Override
    public Map<String, String> getAdjustEvents() {
        // A HashMap, so iteration does not follow insertion order; sixteen event names map to
        // short tokens.
        HashMap<String, String> result = new HashMap<>();

        result.put("PostAdFreeSuccess", "l26p1e");
        result.put("R2SEmailSuccess", "tuetl9");
        result.put("R2SPhoneBegin", "qlzlbb");
        result.put("R2SSMSBegin", "xes442");
        result.put("PlayServicesCheck", "urhh4q");
        result.put("FeatureAdSuccess", "cdrqay");
        result.put("PostAdPaidSuccess", "lmdfme");
        result.put("R2SChatBegin", "myewdr");
        result.put("R2SExternalBegin", "3kjlj8");
        result.put("UserRegistrationSuccess", "r91biv");
        result.put("PostAdBegin", "o5h11c");
        result.put("FeatureAdBegin", "c8b00h");
        result.put("LoginSuccess", "4p9hrl");
        result.put("ShareAdAttempt", "eucu09");
        result.put("WatchlistAdd", "ii0mct");
        result.put("WatchlistRemove", "vgxl6v");

        return result;
    }

    /**
     * Not an override; ResultsSearchList and SavedSearchResultsList map to the same token.
     */
    public Map<String, String> getScreenTokens() {
        HashMap<String, String> result = new HashMap<>();
        result.put("VIP", "z38qs6");
        result.put("ResultsBrowseList", "ikep1r");
        result.put("ResultsSearchList", "2i4f0g");
        result.put("SavedSearchResultsList", "2i4f0g");
        return result;
    }

    @Override
    protected HashMap<FeatureConstants.FeatureDisplay, List<String>> createFeatureDisplayMap() {
        // Starts from the superclass map and adds or replaces the FEATURE_PARTNER_TAG entry with
        // an immutable one-item list.
        HashMap<FeatureConstants.FeatureDisplay, List<String>> map = super.createFeatureDisplayMap();

        map.put(FeatureConstants.FeatureDisplay.FEATURE_PARTNER_TAG, Collections.singletonList("CAS"));

        return map;
    }

    @Override
    public CasProvider createCasHandler() {
        // Returns a new ItalyCasConfig on each call; the class has no fields.
        return new ItalyCasConfig();
    }

    @Override
    public DefaultCategoryIconProvider getCategoryIconProvider() {
        // Returns the single eagerly created provider, so all callers share one icon map.
        return CategoryIconProvider.getKijijiIT();
    }

    @Override
    public DefaultMessageBoxConfig getMessageBoxConfig() {
        // This getter and the post-ad, watchlist and home screen getters below return shared
        // instances from getInstance.
        return ItalyMessageBoxConfig.getInstance();
    }

    @Override
    public PostAdConfig getPostAdConfig() {
        return ItalyPostAdConfig.getInstance();
    }

    @Override
    public FavoritesManager getWatchlistConfig() {
        return FavoritesConfig.getInstance();
    }

    @Override
    public AbstractFeatureSelector createMyAdsHandler() {
        // A new selector on each call, unlike the shared configs around it.
        return new DefaultFeatureSelector();
    }

    @Override
    public HomeScreenConfig getHomeScreenConfig() {
        return HomeScreenConfig.getInstance();
    }

    @Override
    public SocialLoginConfig createSocialLoginHandler() {
        // A new Facebook login config on each call.
        return new FacebookSocialLoginConfig();
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_notify;
    }

    @Override
    public String getAdjustToken() {
        return "YOUR_APP_TOKEN";
    }

    @Override
    public SponsoredAdConfig2 getSponsoredAdConfig() {
        return new DefaultSponsoredAdConfig();
    }

    @Override
    public DefaultGdprConfig getGdprConfig() {
        // Read from a static INSTANCE field instead of a getInstance call.
        return ItalyGdprConfig.INSTANCE;
    }

    @Override
    public String getLocaleTag() {
        // Pairs with the LocaleIT value returned by getLocale.
        return "it-IT";
    }

    @Override
    public String toBooleanString(boolean value) {
        // Encodes booleans as digits: true gives "1" and false gives "0".
        return value ? "1" : "0";
    }

    /**
     * Assigned only in the constructor.
     */
    private List<String> tags;

    private Hashtable<String, Integer> featureCodes;
}
