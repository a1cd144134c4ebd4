/*
 * Turns analytics hits delivered through AnalyticsManager listener callbacks into Google Analytics
 * event, screen view and social hits. One static Tracker is built lazily, and only while GA is
 * enabled in AppConfig and tracking is not disabled in AppSettings. Each callback does the same
 * steps: reset a static debug buffer, return early if no tracker exists, fill a hit builder, send
 * it, then write the buffer to the debug log. The builder gets device, user, network and
 * orientation values plus the hit's own products, promotions, dimensions and metrics. A version
 * change detected through shared preferences makes the first event hit start a new GA session, and
 * pending CampaignStore data is attached to one screen view and then cleared.
 */
package com.ebay.app.common.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.logging.Logger;
import com.ebay.core.logging.StringUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Set;

/**
 * Listens for analytics events and sends them to Google Analytics
 */
public class GoogleAnalyticsTracker implements AnalyticsManager.AnalyticsListener {

    private static final String TAG = Logger.tagFor(GoogleAnalyticsTracker.class);
    /**
     * Shared by all callbacks; null means either not configured yet or GA is switched off, and
     * every send path checks it through getTracker.
     */
    private static Tracker tracker = null;
    private static GoogleAnalyticsTracker instance;

    /**
     * Holds the log lines of the hit being built; logMessage ignores calls until resetLog has
     * created it.
     */
    private static StringBuilder debugLog;
    /**
     * True when the saved app version differs from the current one; onEvent consumes it on the
     * first event hit.
     */
    private boolean newSession;

    /**
     * The comparison must run before saveAppVersion overwrites the stored value, otherwise
     * newSession would always be false.
     */
    private GoogleAnalyticsTracker() {
        newSession = hasVersionChanged();
        saveAppVersion();
    }

    private static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * @return a tracker if one exists - initializes Analytics if it hasn't been initialized yet.
     */
    private static Tracker getTracker() {
        // If configureTracker declines because GA is disabled or tracking is off, tracker stays
        // null and each later call runs initialize again.
        if (tracker == null) {
            initialize();
        }
        return tracker;
    }

    /**
     * Starts up the tracker, including creating a GoogleAnalyticsTracker instance, and registering it with
     * AnalyticsManager so it recieves all the analytics hits.
     */
    public static void initialize() {
        // The tracker is configured before the listener is registered. The instance is created
        // once, but addListener runs on every call, including calls from getTracker and
        // restartTracking.
        configureTracker();
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        AnalyticsManager.getInstance().addListener(instance);
    }

    /**
     * Creates the tracker object
     */
    private static void configureTracker() {
        // Both the AppConfig flag and the AppSettings opt-out are read on each call, so a new
        // tracking setting takes effect on the next configure.
        AppConfig config = AppConfig.getInstance();
        // Only set up the tracker if our base Analytics flag is set
        if (config.isGoogleAnalyticsEnabled() && !AppSettings.getInstance().isTrackingDisabled()) {
            // If not tracking, then set up the tracker again
            if (tracker == null) {
                GoogleAnalytics ga = GoogleAnalytics.getInstance(getContext());

                // In dry run the SDK builds hits but does not send them to GA, which is driven by
                // AppConfig.
                ga.setDryRun(config.isGoogleAnalyticsDryRun());
                if (AppSettings.getInstance().isDeveloperMode()) {
                    // Extra SDK logging is turned on only in developer mode.
                    ga.getLogger().setLogLevel(0);
                }

                // Exception reporting and advertising id collection are enabled once, on this new
                // tracker only.
                tracker = ga.newTracker(AppSettings.getInstance().getGaTrackingId());
                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
            }
        }
    }

    /**
     * Stop tracking and reload the tracker
     */
    public static void restartTracking() {
        // Dropping the tracker first forces configureTracker to build a new one from the current
        // settings.
        stopTracking();
        initialize();
    }

    /**
     * Stop tracking
     */
    public static void stopTracking() {
        Logger.debug(TAG, "Stopping GA");
        // Only the static reference is cleared and the listener stays registered, so the next
        // hit's getTracker call builds a tracker again if GA is still enabled and tracking is not
        // disabled.
        if (tracker != null) {
            tracker = null;
        }
    }

    /**
     * Runs only for pages CampaignStore accepts. It sets the campaign URL as dimension 16, the
     * "&dr" referrer field, the source in dimension 50 and the UTM string in dimension 53. It then
     * clears the store, so a campaign is reported on a single screen view.
     */
    private static void addCampaignParams(String pagename, HitBuilders.ScreenViewBuilder hitBuilder) {
        // Get all the Campaign details
        CampaignInfo campaignInfo = CampaignStore.INSTANCE.getCampaign();

        // Depending on the page, check if we should add it to this hit
        if (CampaignStore.INSTANCE.shouldAddToPage(pagename)) {
            String campaignURL = null;
            if (campaignInfo != null && campaignInfo.getCampaignUrl() != null) {
                campaignURL = campaignInfo.getCampaignUrl().toString();
            }

            // Hits with a campaign include the campaign URL parameter
            if (!StringUtils.isEmpty(campaignURL)) {
                logMessage("campaign url: " + campaignURL);
                hitBuilder.setCampaignParamsFromUrl(campaignURL);
                setStringDimension(hitBuilder, 16, campaignURL);
            }
            // These set the dr dimension
            Uri referrer = null;
            if (campaignInfo != null) {
                referrer = campaignInfo.getReferrer();
            }

            // Always add the referrer parameter.
            String referrerStr = (referrer != null) ? referrer.toString() : "(NULL)";
            // The referrer field is always set, with "(NULL)" when there is no referrer.
            hitBuilder.set("&dr", referrerStr);

            // set Campaign Source
            Uri myUri = !StringUtils.isEmpty(campaignURL) ? Uri.parse(campaignURL) : null;
            String source = resolveCampaignSource(myUri, referrerStr);
            setStringDimension(hitBuilder, 50, source);

            // set UTM Params
            String utmParams = buildUtmParams(myUri);
            setStringDimension(hitBuilder, 53, utmParams);
            // Prevent this campaign being used for future hits
            CampaignStore.INSTANCE.clear();
        }
    }

    private static String resolveCampaignSource(Uri myUri, String referrer) {
        String campaignSource = myUri != null ? myUri.getQueryParameter("utm_source") : null;
        boolean isReferrerValid = !StringUtils.isEmpty(referrer) && !("(NULL)".equals(referrer));

        if (isReferrerValid) {
            return referrer.contains(getContext().getString(R.string.app_package)) ? "(NULL)" : referrer;
        } else {
            return StringUtils.isEmpty(campaignSource)? "(NULL)" : campaignSource;
        }
    }

    /**
     * Joins every query parameter whose name contains "utm_" or "gclid" and has a non-empty value
     * as "name=value&", trailing "&" kept. Example: "?utm_source=a&x=1&gclid=g" gives
     * "utm_source=a&gclid=g&". With no match, or with no URL, the result is "(NULL)".
     */
    private static String buildUtmParams(Uri myUri) {
        String utmParams = "(NULL)";

        // set all the utm and gclid query parameters (prefixed by the name)
        if (myUri != null && myUri.getQueryParameterNames() != null) {
            Set<String> queryParamNames = myUri.getQueryParameterNames();
            StringBuilder allParams = new StringBuilder();

            for (String param : queryParamNames) {
                boolean isTokenStart = !StringUtils.isEmpty(param) &&
                        (param.contains("utm_") || param.contains("gclid"));
                // getQueryParameter returns the first decoded value when a name repeats.
                String token = isTokenStart ? myUri.getQueryParameter(param) : null;

                if (!StringUtils.isEmpty(token) && isTokenStart) {
                    allParams.append(param).append("=").append(token).append("&");
                }
            }
            if (allParams.toString().length() > 0) {
                utmParams = allParams.toString();
            }
        }

        return utmParams;
    }

    /**
     * Sets dimensions 60, 61, 69, 1, 20, 21, 64 and 65 from device model, OS name, app version,
     * page name, user id, session id, network type and orientation. It uses the static tracker
     * directly, and its callers have already checked it is not null.
     */
    private static void addDeviceParams(Object hitBuilder, String pageName) {
        setStringDimension(hitBuilder, 60, Build.MODEL);
        setStringDimension(hitBuilder, 61, osVersionName(Build.VERSION.SDK_INT));
        setStringDimension(hitBuilder, 69, AppSettings.getInstance().getAppVersion());
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMobileConnected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED);
        boolean isWifiConnected = (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);

        setStringDimension(hitBuilder, 1, pageName);
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoggedInUserId())) {
            setStringDimension(hitBuilder, 20, UserManager.getInstance().getLoggedInUserId());
            // Unlike the dimensions, "&uid" is set on the shared tracker, so it also applies to
            // later hits sent through it.
            tracker.set("&uid", UserManager.getInstance().getLoggedInUserId());
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getSessionId())) {
            setStringDimension(hitBuilder, 21, UserManager.getInstance().getSessionId());
        }
        // Mobile is tested first, so when both mobile and wifi are connected the value is
        // "Network".
        if (isMobileConnected) {
            setStringDimension(hitBuilder, 64, "Network");
        } else if (isWifiConnected) {
            setStringDimension(hitBuilder, 64, "Wifi");
        } else {
            setStringDimension(hitBuilder, 64, "None");
        }
        // Add orientation change dimension
        setStringDimension(hitBuilder, 65, getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "L" : "P");
    }

    /**
     * Null or empty values are skipped without logging. Builder types other than the four listed
     * are ignored, but the value is still logged.
     */
    private static void setStringDimension(Object hitBuilder, int dimensionId, String value) {
        if (value == null || value.equals("")) {
            return;
        }
        if (hitBuilder instanceof HitBuilders.ScreenViewBuilder) {
            ((HitBuilders.ScreenViewBuilder) hitBuilder).setCustomDimension(dimensionId, value);
        } else if (hitBuilder instanceof HitBuilders.EventBuilder) {
            ((HitBuilders.EventBuilder) hitBuilder).setCustomDimension(dimensionId, value);
        } else if (hitBuilder instanceof HitBuilders.SocialBuilder) {
            ((HitBuilders.SocialBuilder) hitBuilder).setCustomDimension(dimensionId, value);
        } else if (hitBuilder instanceof HitBuilders.TimingBuilder) {
            ((HitBuilders.TimingBuilder) hitBuilder).setCustomDimension(dimensionId, value);
        }
        logMessage("   cd" + dimensionId + ": " + value);
    }

    /**
     * A null metric is skipped entirely, including the log line.
     */
    private static void setFloatMetric(Object hitBuilder, int metricId, Float metric) {
        if (metric != null) {
            if (hitBuilder instanceof HitBuilders.ScreenViewBuilder) {
                ((HitBuilders.ScreenViewBuilder) hitBuilder).setCustomMetric(metricId, metric);
            } else if (hitBuilder instanceof HitBuilders.EventBuilder) {
                ((HitBuilders.EventBuilder) hitBuilder).setCustomMetric(metricId, metric);
            } else if (hitBuilder instanceof HitBuilders.SocialBuilder) {
                ((HitBuilders.SocialBuilder) hitBuilder).setCustomMetric(metricId, metric);
            } else if (hitBuilder instanceof HitBuilders.TimingBuilder) {
                ((HitBuilders.TimingBuilder) hitBuilder).setCustomMetric(metricId, metric);
            }
            logMessage("   cm" + metricId + ": " + metric);
        }
    }

    /**
     * Adds every promotion and the optional promotion action. Any builder type outside the four
     * handled ones throws InvalidParameterException before anything is logged.
     */
    private static void addPromotions(AnalyticsTracker aHit, Object hitBuilder) {
        if (hitBuilder instanceof HitBuilders.ScreenViewBuilder) {
            for (Promotion promotion : aHit.getPromotions()) {
                ((HitBuilders.ScreenViewBuilder) hitBuilder).addPromotion(promotion);
            }
            if (aHit.getPromotionAction() != null) {
                ((HitBuilders.ScreenViewBuilder) hitBuilder).setPromotionAction(aHit.getPromotionAction());
            }
        } else if (hitBuilder instanceof HitBuilders.EventBuilder) {
            for (Promotion promotion : aHit.getPromotions()) {
                ((HitBuilders.EventBuilder) hitBuilder).addPromotion(promotion);
            }
            if (aHit.getPromotionAction() != null) {
                ((HitBuilders.EventBuilder) hitBuilder).setPromotionAction(aHit.getPromotionAction());
            }
        } else if (hitBuilder instanceof HitBuilders.SocialBuilder) {
            for (Promotion promotion : aHit.getPromotions()) {
                ((HitBuilders.SocialBuilder) hitBuilder).addPromotion(promotion);
            }
            if (aHit.getPromotionAction() != null) {
                ((HitBuilders.SocialBuilder) hitBuilder).setPromotionAction(aHit.getPromotionAction());
            }
        } else if (hitBuilder instanceof HitBuilders.TimingBuilder) {
            for (Promotion promotion : aHit.getPromotions()) {
                ((HitBuilders.TimingBuilder) hitBuilder).addPromotion(promotion);
            }
            if (aHit.getPromotionAction() != null) {
                ((HitBuilders.TimingBuilder) hitBuilder).setPromotionAction(aHit.getPromotionAction());
            }
        } else {
            throw new InvalidParameterException("builder type " + hitBuilder.getClass() + "not handled");
        }

        // Promotions are logged only in developer mode, but the action is logged in any mode.
        if (AppSettings.getInstance().isDeveloperMode()) {
            for (Promotion promotion : aHit.getPromotions()) {
                logMessage("   Promotion -> " + promotion.toString());
            }
        }
        if (aHit.getPromotionAction() != null) {
            logMessage("   PromotionAction -> " + aHit.getPromotionAction());
        }
    }

    /**
     * Same pattern as addPromotions for products and the product action, including the
     * InvalidParameterException for builder types it does not handle.
     */
    private static void addProducts(AnalyticsTracker aHit, Object hitBuilder) {
        if (hitBuilder instanceof HitBuilders.ScreenViewBuilder) {
            for (Product product : aHit.getProducts()) {
                ((HitBuilders.ScreenViewBuilder) hitBuilder).addProduct(product);
            }
            if (aHit.getProductAction() != null) {
                ((HitBuilders.ScreenViewBuilder) hitBuilder).setProductAction(aHit.getProductAction());
            }
        } else if (hitBuilder instanceof HitBuilders.EventBuilder) {
            for (Product product : aHit.getProducts()) {
                ((HitBuilders.EventBuilder) hitBuilder).addProduct(product);
            }
            if (aHit.getProductAction() != null) {
                ((HitBuilders.EventBuilder) hitBuilder).setProductAction(aHit.getProductAction());
            }
        } else if (hitBuilder instanceof HitBuilders.SocialBuilder) {
            for (Product product : aHit.getProducts()) {
                ((HitBuilders.SocialBuilder) hitBuilder).addProduct(product);
            }
            if (aHit.getProductAction() != null) {
                ((HitBuilders.SocialBuilder) hitBuilder).setProductAction(aHit.getProductAction());
            }
        } else if (hitBuilder instanceof HitBuilders.TimingBuilder) {
            for (Product product : aHit.getProducts()) {
                ((HitBuilders.TimingBuilder) hitBuilder).addProduct(product);
            }
            if (aHit.getProductAction() != null) {
                ((HitBuilders.TimingBuilder) hitBuilder).setProductAction(aHit.getProductAction());
            }
        } else {
            throw new InvalidParameterException("builder type " + hitBuilder.getClass() + "not handled");
        }

        if (AppSettings.getInstance().isDeveloperMode()) {
            if (aHit.getProductAction() != null) {
                // In developer mode the built product action map is logged as " { key:value }"
                // pairs.
                Map<String, String> map = aHit.getProductAction().build();
                String fields = "";
                for (String key : map.keySet()) {
                    fields += String.format(" { %s:%s }", key, map.get(key));
                }
                logMessage("ProductAction Set ---> " + fields);
            }
            for (Product product : aHit.getProducts()) {
                logMessage("Product Added ---> " + product.toString());
            }
        }
    }

    /**
     * SparseArray is walked by index, and keyAt gives the dimension id. Callers run this after
     * addDeviceParams, so a hit value with the same id as a device dimension replaces it.
     */
    private static void addCustomDimensions(AnalyticsTracker aHit, Object hitBuilder) {
        SparseArray<String> customDimensions = aHit.getCustomDimensions();
        for (int i = 0; i < customDimensions.size(); i++) {
            int dimensionId = customDimensions.keyAt(i);
            String value = customDimensions.get(dimensionId);
            setStringDimension(hitBuilder, dimensionId, value);
        }
    }

    private static void addCustomMetrics(AnalyticsTracker aHit, Object hitBuilder) {
        SparseArray<Float> metrics = aHit.getCustomMetrics();
        for (int i = 0; i < metrics.size(); i++) {
            int metricId = metrics.keyAt(i);
            Float value = metrics.get(metricId);
            setFloatMetric(hitBuilder, metricId, value);
        }
    }

    //region Debug logging

    private static void resetLog() {
        // A new buffer for each hit drops anything left from the previous one.
        debugLog = new StringBuilder();
    }

    private static void logMessage(String message) {
        if (debugLog != null) {
            debugLog.append(message).append("\n");
        }
    }

    /**
     * Writes the whole hit log as one debug entry.
     */
    private static void flushLog() {
        if (debugLog != null) {
            Logger.debug(TAG, debugLog.toString());
        }
    }

    private boolean hasVersionChanged() {
        // A missing value reads as empty, so a first run counts as changed whenever the current
        // version name is non-empty.
        SharedPreferences settings = AppContext.getContext().getSharedPreferences("EbayPrefs", 0);
        String lastAppVersion = settings.getString("LastAppVersion", "");
        logMessage("Last saved app version: " + lastAppVersion);
        return !lastAppVersion.equals(AppSettings.getInstance().getVersionName());
    }

    private void saveAppVersion() {
        SharedPreferences settings = AppContext.getContext().getSharedPreferences("EbayPrefs", 0);
        String versionName = AppSettings.getInstance().getVersionName();
        // apply writes the preference asynchronously and does not report failure.
        settings.edit().putString("LastAppVersion", versionName).apply();
        logMessage("New saved app version: " + versionName);
    }

    //endregion

    //region Analytics Listener Interface Methods

    @Override
    public void onEvent(AnalyticsTracker aHit) {
        // Starting the buffer before getTracker means the log also captures the "Last saved app
        // version" lines if the tracker gets created during this call.
        resetLog();

        String action = aHit.getAction();
        // eventCategory holds the page name and feeds only dimension 1. The GA event category sent
        // below comes from getCategory.
        String eventCategory = aHit.getPageName();
        String trackingPageKey = aHit.getCategory();
        String eventLabel = aHit.getLabel();
        if (getTracker() == null) {
            logMessage("Not tracking event, tracker null - " + action);
            return;
        }

        // A null action is sent as "EVENT", and a null label is sent as an empty string.
        if (action == null) {
            action = "EVENT";
        }
        logMessage("\nevent - action '" + action + "'");
        logMessage("   category: '" + trackingPageKey + "'");
        if (eventLabel != null) {
            logMessage("   label: '" + eventLabel + "'");
        }
        if (eventLabel == null) {
            eventLabel = "";
        }

        HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();

        // Initialize new session for the event
        if (newSession) {
            logMessage("   * Setting new session with GA for hit event: " + action + "*");
            hitBuilder.setNewSession();
            // Cleared after one use, so only a single event per instance starts a new session.
            newSession = false;
        }

        addProducts(aHit, hitBuilder);
        addPromotions(aHit, hitBuilder);
        addDeviceParams(hitBuilder, eventCategory);
        addCustomDimensions(aHit, hitBuilder);
        addCustomMetrics(aHit, hitBuilder);

        // Depending upon the event this hit represents, send the hit as interactive or non-interactive
        if (aHit.isNonInteractive()) {
            markNonInteractive(hitBuilder);
        }

        // The event value is always 0.
        getTracker().send(hitBuilder.setCategory(trackingPageKey)
                .setAction(action)
                .setLabel(eventLabel)
                .setValue(0L)
                .build());

        // Need to dispatch immediately in Developer Mode.
        if (AppSettings.getInstance().isDeveloperMode()) {
            // In developer mode hits are dispatched at once. An IllegalStateException from the
            // dispatch is caught and logged.
            try {
                GoogleAnalytics.getInstance(getContext()).dispatchLocalHits();
            } catch (IllegalStateException e) {
                logMessage("Handled IllegalStateException when trying to dispatch Analytics hits.");
            }
        }

        flushLog();
    }

    @Override
    public void onPageView(AnalyticsTracker aHit) {
        // Screen views get no new-session flag, no custom metrics and no non-interactive marking.
        resetLog();
        String eventAction = aHit.getPageName();
        if (getTracker() == null) {
            logMessage("Not tracking pageview, tracker null - " + eventAction);
            return;
        }
        logMessage("\npageView - page: '" + eventAction + "'");
        HitBuilders.ScreenViewBuilder hitBuilder = new HitBuilders.ScreenViewBuilder();

        addDeviceParams(hitBuilder, eventAction);
        addCustomDimensions(aHit, hitBuilder);
        addProducts(aHit, hitBuilder);
        addPromotions(aHit, hitBuilder);

        // setScreenName is stored on the shared tracker, so later hits sent through it carry this
        // screen name as well.
        getTracker().setScreenName(eventAction);

        // Add the campaign data if we have it
        if (CampaignStore.INSTANCE.getCampaign() != null) {
            // Campaign values are added after the device and hit dimensions, so campaign
            // dimensions 16, 50 and 53 win on a shared id.
            addCampaignParams(eventAction, hitBuilder);
        }

        getTracker().send(hitBuilder.build());

        // Need to dispatch immediately in Developer Mode.
        if (AppSettings.getInstance().isDeveloperMode()) {
            // Unlike onEvent, an IllegalStateException from this dispatch is not caught.
            GoogleAnalytics.getInstance(getContext()).dispatchLocalHits();
        }
        flushLog();
    }

    @Override
    public void onSocialEvent(AnalyticsTracker aHit) {
        // Social hits get only the hit's custom dimensions, with no device parameters, products or
        // promotions. A null label is sent as an empty target.
        resetLog();
        String network = aHit.getNetwork();
        String socialAction = aHit.getAction();
        String targetUrl = aHit.getLabel();

        if (getTracker() == null) {
            logMessage("socialTracker: tracker is null");
            return;
        }

        logMessage("\nsocial - network: '" + network + "' ");
        logMessage("   action: '" + socialAction + "' ");
        if (targetUrl != null) {
            logMessage("   label: '" + targetUrl + "' ");
        }
        if (targetUrl == null) {
            targetUrl = "";
        }
        HitBuilders.SocialBuilder hitBuilder = new HitBuilders.SocialBuilder()
                .setNetwork(network)
                .setAction(socialAction)
                .setTarget(targetUrl);
        addCustomDimensions(aHit, hitBuilder);
        getTracker().send(hitBuilder.build());

        flushLog();
    }
    //endregion

    private static String osVersionName(int version) {
        // Maps API levels 21 to 29 to release names, for example 28 to "Android 9". Any other
        // level gives "Unknown".
        switch (version) {
            case 21:
                return "Android 5.0";
            case 22:
                return "Android 5.1";
            case 23:
                return "Android 6.0";
            case 24:
                return "Android 7.0";
            case 25:
                return "Android 7.1";
            case 26:
                return "Android 8.0.0";
            case 27:
                return "Android 8.1";
            case 28:
                return "Android 9";
            case 29:
                return "Android 10";
            default:
                return "Unknown";
        }
    }

    /**
     * Sets a message as non-interactive for Google Analytics
     */
    private void markNonInteractive(Object hitBuilder) {
        // Builder types other than the four listed are left unchanged, but the line is still
        // logged.
        if (hitBuilder instanceof HitBuilders.ScreenViewBuilder) {
            ((HitBuilders.ScreenViewBuilder) hitBuilder).setNonInteraction(true);
        } else if (hitBuilder instanceof HitBuilders.EventBuilder) {
            ((HitBuilders.EventBuilder) hitBuilder).setNonInteraction(true);
        } else if (hitBuilder instanceof HitBuilders.SocialBuilder) {
            ((HitBuilders.SocialBuilder) hitBuilder).setNonInteraction(true);
        } else if (hitBuilder instanceof HitBuilders.TimingBuilder) {
            ((HitBuilders.TimingBuilder) hitBuilder).setNonInteraction(true);
        }
        logMessage("   noninteractive Event");
    }
}
