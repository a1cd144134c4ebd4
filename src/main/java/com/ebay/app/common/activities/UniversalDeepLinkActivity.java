package com.ebay.app.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.favorites.activities.FavoritesActivity;
import com.ebay.app.home.activities.HomeActivity;
import com.ebay.app.indexing.SearchIndexer;
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity;
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.app.postAd.models.DraftAd;
import com.ebay.app.recommendations.activities.SimilarAdListActivity;
import com.ebay.app.search.activities.PostersAdListActivity;
import com.ebay.app.search.activities.SearchAdListActivity;
import com.ebay.app.search.browse.activities.BrowseAdListActivity;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.savedSearch.activities.SavedSearchActivity;
import com.ebay.app.settings.activities.SettingsActivity;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.login.activities.ForgotPasswordActivity;
import com.ebay.app.userAccount.login.activities.LoginActivity;
import com.ebay.app.userAccount.login.activities.ResetPasswordActivity;
import com.ebay.app.userAccount.register.activate.ActivationActivity;
import com.ebay.app.userAccount.register.activities.RegistrationActivity;
import com.ebay.core.networking.api.Endpoint;
import com.ebay.core.logging.Logger;
import com.ebay.core.logging.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity that processes the DeepLink intent to the correct activity based
 * on the link and param data included with the intent.
 */
public class UniversalDeepLinkActivity extends BaseDeepLinkActivity {

    /**
     * The enum constant which represents all the deep link paths this app
     * is able to handle.
     */
    public enum DeepLinkPaths {
        ACCOUNT_ACTIVATION(R.string.deeplink_activation_path),
        ACTIVATE_AD(R.string.activate_ad_path),
        CHANGE_PASSWORD(R.string.change_password_path),
        DELETE_AD(R.string.delete_ad_path),
        EDIT_AD(R.string.edit_ads_path),
        EDIT_PROMOTE_AD(R.string.edit_promote_ad_path),
        FORGOT_PASSWORD(R.string.forgot_password_path),
        INVALID(R.string.Invalid),
        LOGIN(R.string.login_path),
        MAIN_INDEX(R.string.main_index_path),
        MY_ADS(R.string.my_ads_path),
        MARKETING_CAROUSEL(R.string.marketing_carousel),
        MY_WATCHLIST(R.string.my_watchlist_path),
        POST_AD_CATEGORY(R.string.post_ad_category_path),
        PROMOTE_MY_ADS(R.string.promote_my_ads_path),
        REPOST_AD(R.string.repost_ad_path),
        RESET_PASSWORD(R.string.reset_password_path),
        SETTINGS(R.string.settings_path),
        SIMILAR_ITEMS(R.string.similar_items_path, PathType.SEGMENT),
        SRP_BROWSE(R.string.srp_browse_path),
        USER_REGISTRATION(R.string.user_registration_path),
        VIP(R.string.vip_path),
        POSTERS_OTHER_ADS(R.string.posters_other_ads_path, PathType.GENERIC),
        SRP_BROWSE_ALTERNATE(R.string.srp_browse_alternate_path, PathType.GENERIC),
        VIP_ALTERNATE(R.string.vip_alternate_path, PathType.GENERIC),
        POST_AD(R.string.post_ad_path),
        MY_MESSAGES(R.string.my_messages_path),
        WATCHLIST(R.string.watchlist_path),
        SAVED_SEARCHES(R.string.saved_searches_path),
        ALTERNATIVE_LOGIN(R.string.alternative_login_path),
        ALTERNATIVE_FORGOT_PASSWORD(R.string.alternative_forgot_password_path);

        /**
         * ABSOLUTE paths must match the whole path. GENERIC paths match as a prefix, and SEGMENT
         * paths anywhere inside the path. fromValue tries them in that order.
         */
        protected enum PathType {
            ABSOLUTE, GENERIC, SEGMENT
        }

        /**
         * The maps are keyed by the resolved string, not the resource id. If two constants of one
         * type resolve to the same string, the later one in declaration order replaces the
         * earlier.
         */
        private static final Map<String, DeepLinkPaths> absolutePaths = new HashMap<>();
        private static final Map<String, DeepLinkPaths> genericPaths = new HashMap<>();
        private static final Map<String, DeepLinkPaths> segmentPaths = new HashMap<>();

        private final int pathRes;
        private final PathType pathType;

        DeepLinkPaths(final int path) {
            this.pathRes = path;
            this.pathType = PathType.ABSOLUTE;
        }

        DeepLinkPaths(final int path, PathType pathType) {
            this.pathRes = path;
            this.pathType = pathType;
        }

        @Override
        public String toString() {
            // The resolved resource string depends on AppContext holding a context and on the
            // current resources.
            return AppContext.getContext().getString(pathRes);
        }

        /**
         * Populate Absolute Paths map with Ids of type ABSOLUTE as key
         */
        private static void initAbsolutePaths() {
            // Each map is filled only once. Strings are resolved at first use and are not
            // refreshed if resources change later.
            if (absolutePaths.size() > 0) {
                return;
            }

            for (DeepLinkPaths path : DeepLinkPaths.values()) {
                if (path.pathType == PathType.ABSOLUTE) {
                    absolutePaths.put(AppContext.getContext().getString(path.pathRes), path);
                }
            }
        }

        /**
         * Populate Generic Paths map with Ids of type GENERIC as key
         */
        private static void initGenericPaths() {
            if (genericPaths.size() > 0) {
                return;
            }

            for (DeepLinkPaths path : DeepLinkPaths.values()) {
                if (path.pathType == PathType.GENERIC) {
                    genericPaths.put(AppContext.getContext().getString(path.pathRes), path);
                }
            }
        }

        /**
         * Populate Segment Paths map with Ids of type SEGMENT as key
         */
        private static void initSegmentPaths() {
            if (segmentPaths.size() > 0) {
                return;
            }

            for (DeepLinkPaths path : DeepLinkPaths.values()) {
                if (path.pathType == PathType.SEGMENT) {
                    segmentPaths.put(AppContext.getContext().getString(path.pathRes), path);
                }
            }
        }

        /**
         * Gives the DeepLinkType of the generic path that the given path starts with.
         *
         * @param path The path as determined from the intent URI
         * @return The enum DeepLinkPaths which matches the requested path reference
         */
        private static DeepLinkPaths fromAbsolutePrefix(final String path) {
            //Iterate through the keys of generic paths map.
            for (String validPrefix : genericPaths.keySet()) {
                //If a given path has any one of the keys of the generic paths, it maps to that type.
                if (path.startsWith(validPrefix)) {
                    // Iteration order of a HashMap is unspecified, so if a path starts with more
                    // than one generic prefix, which constant wins does not follow declaration
                    // order.
                    return genericPaths.get(validPrefix);
                }
            }
            return INVALID;
        }

        /**
         * Gives the DeepLinkType of the segment path that the given path contains.
         *
         * @param path The path as determined from the intent URI
         * @return The enum DeepLinkPaths which matches the requested path reference
         */
        private static DeepLinkPaths fromSegmentContains(final String path) {
            //Iterate through the keys of segment paths map.
            for (String dimension : segmentPaths.keySet()) {
                // This is a plain substring test anywhere in the path, not a whole-segment match.
                // Like the prefix search, the order over several matching segments is unspecified.
                if (path.contains(dimension)) {
                    return segmentPaths.get(dimension);
                }
            }
            return INVALID;
        }

        /**
         * Returns the DeepLinkPaths enum constant which most closely matches
         * the DeepLink path that is requested.
         *
         * @param path The path as determined from the intent URI
         * @return The enum DeepLinkPaths which matches the requested path reference
         */
        public static DeepLinkPaths fromValue(final String path) {
            // The maps are filled before the blank check, so even a blank path triggers
            // initialization. A blank or null path is INVALID.
            initAbsolutePaths();
            initGenericPaths();
            initSegmentPaths();
            if (StringUtils.isBlank(path)) {
                return INVALID;
            }

            // exact match first, then a generic prefix, then a contained segment
            DeepLinkPaths result = absolutePaths.get(path);
            // A missing exact match gives null here. The prefix search, however, returns INVALID
            // rather than null, which is why the next test compares with INVALID.
            if (result == null) {
                result = fromAbsolutePrefix(path);
            }

            if (result == INVALID) {
                result = fromSegmentContains(path);
            }
            return result;
        }
    }

    /**
     * Reads the data and extra provided with this intent and creates
     * a bundle of the target Activity and its required arguments
     * based on the returned value.
     *
     * @param intent The intent which triggered this deep link
     */
    @Override
    protected void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();

        Bundle args = new Bundle();
        Bundle activityBundle;
        boolean requireLogin = false;
        // Home is the fallback for every branch that does not set a target, including INVALID and
        // a VIP link with no usable ad id.
        String targetActivity = HomeActivity.class.getName();

        // Nothing to route without a URI
        if (uri == null) return;

        // The URI is stored before the host is checked, so links that are then rejected are stored
        // too.
        storeDeepLinkUri(uri);

        // Confirms that the host matches the endpoint's host pattern
        final boolean isEbayDeepLink = !StringUtils.isBlank(uri.getHost()) && uri.getHost().matches(AppSettings.getInstance().getEndpoint().getHostPattern());

        final boolean isAllowedDeepLink = isAllowedHost(uri.getHost());

        // Rejected hosts go to Home with empty args. createActivityBundle is used instead of the
        // analytics variant, and trackDeepLink is never reached.
        if (StringUtils.isBlank(uri.getHost()) || (!isEbayDeepLink && !isAllowedDeepLink)) {
            activityBundle = createActivityBundle(targetActivity, new Bundle());
            intent.putExtras(activityBundle);
            return;
        }

        final String deepLinkPath = uri.getPath();
        Logger.debug(getLogTag(), "Deeplinking to URI " + uri);

        DeepLinkPaths deepLinkType = DeepLinkPaths.fromValue(deepLinkPath);
        String adId = uri.getQueryParameter(AppConfig.getInstance().createIndexingHandlerAlt().getAdIdParameter());
        // Both spellings are accepted. When both are present, the lowercase form wins. Likewise
        // "keyword" wins over "keywords".
        final String categoryId = uri.getQueryParameter("categoryid") != null ? uri.getQueryParameter("categoryid")
                : uri.getQueryParameter("categoryId");
        String locationId = uri.getQueryParameter("locationid") != null ? uri.getQueryParameter("locationid")
                : uri.getQueryParameter("locationId");
        String keywords = uri.getQueryParameter("keyword") != null ? uri.getQueryParameter("keyword")
                : uri.getQueryParameter("keywords");
        String messageKey = uri.getQueryParameter("messageKey");
        // Absent means false. Otherwise Uri treats only "false" or "0", in any case, as false; any
        // other value counts as true.
        boolean isEditingBlocked = uri.getBooleanQueryParameter("editingBlocked", false);
        boolean isAdExpired = uri.getBooleanQueryParameter("adExpired", false);
        String dottedPath;

        switch (deepLinkType) {

            // compile the argument bundle based on what type of deep link action this is
            // launch user registration.
            case USER_REGISTRATION:
                targetActivity = (UserManager.getInstance().isLoggedIn() ? HomeActivity.class.getName() : RegistrationActivity.class.getName());
                break;
            case SRP_BROWSE:
            case SRP_BROWSE_ALTERNATE:
                SearchIndexer indexer = new SearchIndexer();

                // Any one of category, location or keyword in the query makes the search come from
                // query parameters. With none of them, it is parsed from the path after the
                // dimension path.
                boolean indexed = !(categoryId == null && locationId == null && keywords == null);
                // Either branch yields the same constant as deepLinkType. toString gives its
                // resolved path string, not the enum name.
                DeepLinkPaths dimension = deepLinkType == DeepLinkPaths.SRP_BROWSE ? DeepLinkPaths.SRP_BROWSE : DeepLinkPaths.SRP_BROWSE_ALTERNATE;
                String dimensionPath = dimension.toString();
                SearchParameters searchParameters;
                if (indexed) {
                    searchParameters = indexer.searchParametersFromQuery(uri);
                } else {
                    searchParameters = indexer.searchParametersFromPath(uri, dimensionPath);
                }
                if (TextUtils.isEmpty(searchParameters.getKeyword())) {
                    targetActivity = BrowseAdListActivity.class.getName();
                } else {
                    targetActivity = SearchAdListActivity.class.getName();
                }

                args.putParcelable("search-parameters", searchParameters);
                break;

            case SAVED_SEARCHES:
                targetActivity = SavedSearchActivity.class.getName();
                break;

            case WATCHLIST:
            case MY_WATCHLIST:
                targetActivity = FavoritesActivity.class.getName();
                break;
            case VIP_ALTERNATE:
            case VIP:
                dottedPath = uri.getLastPathSegment();

                // Expand a leading "c" of the path segment to "cas_"
                if (!StringUtils.isBlank(dottedPath) && dottedPath.startsWith("c")) {
                    // Only the first "c" is replaced, and only when the segment starts with it.
                    // For example, "c123" becomes "cas_123". The pattern is a single literal
                    // character, so regex parsing changes nothing here.
                    dottedPath = dottedPath.replaceFirst("c", "cas_");
                }
                // An adId from the query takes precedence; the expanded path segment is only a
                // fallback. The "cas_" expansion never applies to a query value.
                if (StringUtils.isBlank(adId)) {
                    adId = dottedPath;
                }
                Logger.debug(getLogTag(), "Deeplinking to adId " + adId);
                Logger.debug(getLogTag(), "Deeplinking isEditingBlocked " + isEditingBlocked);

                if (!StringUtils.isBlank(adId)) {
                    final String EDITING_NOT_ALLOWED = "postad.editing";
                    boolean redirectToMyAdsPage = false;
                    // A messageKey containing "postad.editing" sends the user to My Ads instead of
                    // the ad details. The ad is opened for editing there only if editing is not
                    // blocked.
                    if (!StringUtils.isBlank(messageKey) && messageKey.contains(EDITING_NOT_ALLOWED)) {
                        redirectToMyAdsPage = true;
                    }
                    // These extras go on the incoming intent whatever the target. A blank adId
                    // adds nothing and leaves the target at Home.
                    intent.putExtra("adId", adId);
                    intent.putExtra("editingBlocked", isEditingBlocked);
                    if (redirectToMyAdsPage && !isEditingBlocked) {
                        targetActivity = MyAdsActivity.class.getName();
                        intent.putExtra("editAdIdKey", adId);
                    }
                    else if (redirectToMyAdsPage && isEditingBlocked) {
                        targetActivity = MyAdsActivity.class.getName();
                    } else {
                        targetActivity = SingleAdDetailsActivity.class.getName();
                        args.putParcelable("ad", new Ad(adId));
                    }
                }
                break;

            case REPOST_AD:
                if (StringUtils.isBlank(adId)) {
                    adId = uri.getLastPathSegment();
                }
                if (!StringUtils.isBlank(adId)) {
                    Logger.debug(getLogTag(), "Deeplinking to adId " + adId);
                    Logger.debug(getLogTag(), "Deeplinking isEditingBlocked " + isEditingBlocked);
                    targetActivity = SingleAdDetailsActivity.class.getName();
                    intent.putExtra("repostUrl", uri.toString());
                    intent.putExtra("editingBlocked", isEditingBlocked);
                    args.putParcelable("ad", new Ad(adId));
                } else {
                    targetActivity = HomeActivity.class.getName();
                }
                break;
            case PROMOTE_MY_ADS:
                targetActivity = MyAdsActivity.class.getName();
                break;

            case MAIN_INDEX:
                String adPath = adId;
                if (StringUtils.isBlank(adPath)) {
                    adPath = uri.getLastPathSegment();
                }
                if (!StringUtils.isBlank(adPath)) {
                    targetActivity = SingleAdDetailsActivity.class.getName();
                    intent.putExtra("repostUrl", uri.toString());
                    Ad ad = new Ad(adPath);
                    args.putParcelable("ad", ad);
                } else {
                    targetActivity = HomeActivity.class.getName();
                }
                Logger.debug(getLogTag(), "Deeplinking isAdExpired " + isAdExpired);
                break;

            case MY_ADS:
                targetActivity = MyAdsActivity.class.getName();
                intent.putExtra("adId", adId);
                break;

            case MARKETING_CAROUSEL:
                targetActivity = MyAdsActivity.class.getName();
                args.putBoolean("StartMarketingCarousel", true);
                // This is the only case that can require login. The flag is added to the bundle
                // only when true.
                requireLogin = !UserManager.getInstance().isLoggedIn();
                break;

            case POST_AD:
            case POST_AD_CATEGORY:
                // With no category, an adId means edit the existing ad in My Ads; without one, a
                // new post starts.
                if (StringUtils.isBlank(categoryId)) {
                    if (!StringUtils.isBlank(adId)) {
                        targetActivity = MyAdsActivity.class.getName();
                        intent.putExtra("editAdIdKey", adId);
                    } else {
                        targetActivity = PostActivity.class.getName();
                    }
                } else {
                    // This replaces the shared draft with a fresh Ad carrying only the category.
                    // The anonymous subclass's initializer block sets that category.
                    DraftAd.getInstance().setAd(new Ad() {
                        {
                            setCategoryId(categoryId);
                        }
                    });
                    targetActivity = PostActivity.class.getName();
                    intent.putExtra("categoryId", categoryId);
                }
                break;

            case POSTERS_OTHER_ADS:
                final String posterId = uri.getLastPathSegment();
                // A blank poster id falls back to Home. The ad argument is still added, carrying
                // that blank user id.
                if (!StringUtils.isBlank(posterId)) {
                    targetActivity = PostersAdListActivity.class.getName();
                } else {
                    targetActivity = HomeActivity.class.getName();
                }
                args.putParcelable("ad", new Ad() {
                    {
                        setUserId(posterId);
                    }
                });
                break;

            case ACTIVATE_AD:
                targetActivity = MyAdsActivity.class.getName();
                break;

            case EDIT_AD:
                if (!StringUtils.isBlank(adId)) {
                    targetActivity = MyAdsActivity.class.getName();
                    intent.putExtra("editAdIdKey", adId);
                } else {
                    targetActivity = PostActivity.class.getName();
                }
                break;

            case DELETE_AD:
                targetActivity = MyAdsActivity.class.getName();
                break;

            case EDIT_PROMOTE_AD:
                targetActivity = MyAdsActivity.class.getName();
                break;

            case ACCOUNT_ACTIVATION:
                // The parameter names come from the indexing handler config. Either value is null
                // when absent and is passed on as null.
                String token = uri.getQueryParameter(AppConfig.getInstance().createIndexingHandlerAlt().getTokenParameter());
                String signature = uri.getQueryParameter(AppConfig.getInstance().createIndexingHandlerAlt().getSignatureParameter());
                args.putString("token", token);
                args.putString("signature", signature);
                targetActivity = ActivationActivity.class.getName();
                break;

            case SIMILAR_ITEMS:
                if (hasInvalidPathSegment(uri)) {
                    targetActivity = HomeActivity.class.getName();
                    break;
                }
                // the ad id is the second to last path segment
                final String similarAdId = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
                targetActivity = SimilarAdListActivity.class.getName();
                args.putString("ID", similarAdId);
                break;

            case CHANGE_PASSWORD:
                targetActivity = ResetPasswordActivity.class.getName();
                // setFlags replaces any flags already on the intent rather than adding to them.
                // The same holds in the password and login cases below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case FORGOT_PASSWORD:
            case ALTERNATIVE_FORGOT_PASSWORD:
                targetActivity = ForgotPasswordActivity.class.getName();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case RESET_PASSWORD:
                targetActivity = ResetPasswordActivity.class.getName();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                break;

            case LOGIN:
            case ALTERNATIVE_LOGIN:
                targetActivity = LoginActivity.class.getName();
                args.putBoolean("userLoginOnly", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case INVALID:
                break;

            case MY_MESSAGES:
                // the fragment portion of the URL contains the conversation id
                String conversationId = uri.getFragment();

                if (StringUtils.isBlank(conversationId)) {
                    // if there's no conversation id, then just go to the messages
                    // index page
                    targetActivity = MessageBoxSdkActivity.class.getName();
                } else {
                    // a conversation was indeed requested
                    Bundle conversationArgs = new Bundle();
                    conversationArgs.putString("conversation_id", conversationId);
                    targetActivity = MessageBoxSdkChatActivity.class.getName();
                    // This replaces args entirely, so the conversation id is the only argument
                    // passed to the chat screen.
                    args = conversationArgs;
                }

                break;

            case SETTINGS:
                targetActivity = SettingsActivity.class.getName();
                break;

            default:
                targetActivity = HomeActivity.class.getName();
                break;
        }

        // The resolved path string, not the enum name, is what gets tracked and passed on as the
        // analytics path. For INVALID it is the resolved string of R.string.Invalid.
        final String dimensionString = deepLinkType.toString();
        trackDeepLink(dimensionString, uri, getReferrer());


        Logger.debug(getLogTag(), "Deeplinking to categoryId " + categoryId);
        Logger.debug(getLogTag(), "Deeplinking to deepLinkPath " + deepLinkType);
        Logger.debug(getLogTag(), "Deeplinking to targetActivity " + targetActivity);

        // pack it up and get it outta here
        activityBundle = createActivityBundleWithGa(dimensionString, targetActivity, args);
        if (requireLogin) {
            activityBundle.putBoolean("requireLogin", true);
        }
        intent.putExtras(activityBundle);
    }

    /**
     * Checks to see if the deeplink host matches one of the endpoint's alternate hosts
     *
     * @param incomingHost Current deeplink host.
     * @return <code>true</code> if the deeplink was from an alternate host
     */
    private boolean isAllowedHost(final String incomingHost) {
        if (incomingHost == null) {
            return false;
        }
        Endpoint mEndpoint = AppSettings.getInstance().getEndpoint();
        // These are exact, case-sensitive comparisons, unlike the regex match on the endpoint's
        // host pattern. An endpoint with neither alternate nor fallback allows no extra host.
        return ((mEndpoint.getAlternateEndpoint() != null && incomingHost.equals(mEndpoint.getAlternateEndpoint().getHost()))
                || (mEndpoint.getFallbackEndpoint() != null && incomingHost.equals(mEndpoint.getFallbackEndpoint().getHost())));
    }

    /**
     * Determines if the DeepLink URI contains required path segment(s)
     *
     * @param uri The Uri for the DeepLink which launched this activity
     * @return true if the URI does not contain required path segments, false otherwise
     */
    private boolean hasInvalidPathSegment(final Uri uri) {
        // This is true when there are fewer than two segments or when the second to last is empty.
        return uri.getPathSegments().size() < 2 ||
                TextUtils.isEmpty(uri.getPathSegments().get(uri.getPathSegments().size() - 2));
    }

    /**
     * Creates the Bundle which is added as extras to the intent to launch the target Activity.
     *
     * @param className     The name of the activity to launch
     * @param activityArgs  The bundle of arguments to pass to the target activity
     * @return The formatted Bundle to be added as extras in the intent
     */
    private Bundle createActivityBundle(final String className, final Bundle activityArgs) {
        Bundle result = new Bundle();
        // These key names must match what the receiving side reads.
        result.putString("activity", className);
        result.putBundle("args", activityArgs);
        result.putBoolean("com.ebay.app.DeepLink", true);
        return result;
    }

    /**
     * Creates the Bundle which is added as extras to the intent to launch the target Activity,
     * including the deep link path for analytics.
     *
     * @param gaPathValue   The path value for analytics
     * @param className     The name of the activity to launch
     * @param activityArgs  The bundle of arguments to pass to the target activity
     * @return The formatted Bundle to be added as extras in the intent
     */
    private Bundle createActivityBundleWithGa(final String gaPathValue, final String className, final Bundle activityArgs) {
        Bundle result = createActivityBundle(className, activityArgs);
        result.putString("EcgDeeplinkPathForGa", gaPathValue);
        return result;
    }

}
