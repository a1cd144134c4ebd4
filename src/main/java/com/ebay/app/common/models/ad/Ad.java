/*
 * Models one classified listing and derives what screens show from it: formatted prices,
 * statistics, address text, which provider it belongs to and which contact options it offers. An
 * instance is built by createFromCapiRawAd from an XML stream, by setters, by CREATOR from a
 * Parcel, or by makeCopy's Gson round trip. Many checks depend on the AppConfig, CategoryManager
 * and ResourceRetriever given to the constructor; these are transient, so a Gson copy gets fresh
 * singletons through the no-argument constructor. writeToParcel and the Parcel constructor must
 * handle the same fields in exactly the same order, including the helper readers for contact
 * methods and the special ad type.
 */
package com.ebay.app.common.models.ad;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.ebay.app.R;
import com.ebay.app.cas.CasProvider;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.categories.models.PolicyRequired;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.common.models.AdPrice;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.SupportedCurrency;
import com.ebay.app.common.models.ad.adTabs.AdSlot;
import com.ebay.app.common.models.ad.adTabs.InlineAdSlot;
import com.ebay.app.common.models.ad.extendedInfo.ExtendedInfo;
import com.ebay.app.common.models.ad.raw.TkAd;
import com.ebay.app.common.models.mapping.CapiAdMapper;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.HtmlTagHandler;
import com.ebay.app.common.utils.ResourceRetriever;
import com.ebay.app.common.utils.StringTypeConverter;
import com.ebay.app.common.utils.TextNormalizer;
import com.ebay.app.externalPartner.PartnerAdHandler;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.logging.Logger;
import com.ebay.core.logging.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vdurmont.emoji.EmojiParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import com.tickaroo.tikxml.TikXml;

import okio.Okio;

/**
 * Implements AdInterface so a listing can be handled alongside other ad kinds; the resume, pause
 * and destroy callbacks have no work to do here and are left empty.
 */
public class Ad implements Parcelable, AdInterface {

    private static final String TAG = Logger.tagFor(Ad.class);
    /**
     * Used with Pattern.matches, which must match the whole attribute name, so the leading .*
     * admits any prefix and the name has to end with businesslogourl in lower case; a name with
     * that text in the middle does not match.
     */
    public static final String AU_BUSINESS_LOGO_URL_REGEX = ".*businesslogourl$";
    /**
     * Same whole-name matching as the logo pattern: any attribute name ending in highlight (lower
     * case) qualifies, and getAttributeByNameRegex takes only the first such attribute.
     */
    public static final String AU_JOBS_HIGHLIGHTS_REGEX = ".*highlight$";
    /**
     * Upper bound for the rank shown by getDisplayAdRank; a rank of 750 is shown as the BigStat
     * string formatted with 600 instead of the number itself.
     */
    public static final int MAXIMUM_AD_RANK = 600;
    /**
     * Not written by writeToParcel, so after a Parcel round trip it reads back as 0.
     */
    private int mOptionalAttributesCount;

    /**
     * Each constant carries the lower-case token used as its value; the Parcel format stores the
     * constant name instead, through readContactMethods.
     */
    public enum ContactMethod {

        PHONE("phone"),
        SMS("sms"),
        CHAT("chat"),
        EMAIL("email");

        private String val;

        ContactMethod(String contactMethod) {
            val = contactMethod;
        }

        public String getValue() {
            return val;
        }

        /**
         * Compares ignoring case, so "Phone" and "PHONE" both give PHONE; unknown text and null
         * both fall through the loop and return null rather than throwing.
         */
        public static ContactMethod fromString(String contactMethod) {
            for (ContactMethod cm : values()) {
                if (cm.getValue().equalsIgnoreCase(contactMethod)) {
                    return cm;
                }
            }
            return null;
        }
    }

    /**
     * Parses the XML stream into a TkAd, then maps it to an Ad through CapiAdMapper and marks the
     * result as details-loaded. Any parse failure is logged and rethrown as an unchecked
     * RuntimeException, so callers never receive a half-built ad.
     */
    public static Ad createFromCapiRawAd(InputStream adStream) {
        TkAd rawAd;
        try {
            // exceptionOnUnreadXml(false) lets elements TkAd does not declare pass silently, and
            // every String field is read through StringTypeConverter.
            TikXml serializer = new TikXml.Builder().addTypeConverter(String.class, new StringTypeConverter()).exceptionOnUnreadXml(false).build();
            rawAd = serializer.read(Okio.buffer(Okio.source(adStream)), TkAd.class);
        } catch (Exception e) {
            Logger.error(TAG, "Exception de-serializing Ad", e);
            throw new RuntimeException(e);
        }

        CapiAdMapper mapper = new CapiAdMapper();
        Ad ad = mapper.mapFromRaw(rawAd);
        ad.setDetailsLoaded(true);
        return ad;
    }

    /**
     * Passes the five known tokens through unchanged; the match is case-sensitive, so "free" or
     * any other text logs an error and comes back as "FREE", as does null.
     */
    public static String getApiPriceTypeName(String priceType) {

        if(priceType == null){
            Logger.error(TAG,"getApiPriceTypeName(): Price type token was null - returning FREE");
            return "FREE";
        }

        switch (priceType) {
            case "MAKE_OFFER":
                return "MAKE_OFFER";
            case "PLEASE_CONTACT":
                return "PLEASE_CONTACT";
            case "SWAP_TRADE":
                return "SWAP_TRADE";
            case "FREE":
                return "FREE";
            case "SPECIFIED_AMOUNT":
                return "SPECIFIED_AMOUNT";
        }

        Logger.error(TAG,"getApiPriceTypeName(): Price type name look-up failed - returning FREE");
        return "FREE";
    }

    /**
     * Either test is enough: the logged-in user id matching getUserId ignoring case, or
     * MyAdsRepository reporting this ad as contained. A null logged-in id skips the first test
     * instead of throwing.
     */
    public boolean belongsToSignedInUser() {
        String signedInUser = UserManager.getInstance().getLoggedInUserId();
        String userId = getUserId();
        return (signedInUser != null && signedInUser.equalsIgnoreCase(userId)) || MyAdsRepository.getInstance().contains(this);
    }

    public List<AdSlot> getAdSlots() {
        return mAdSlots;
    }

    public void setAdSlots(List<AdSlot> adSlots) {
        this.mAdSlots = adSlots;
    }

    public List<InlineAdSlot> getInlineAdSlots() {
        return mInlineAdSlots;
    }

    public void setInlineAdSlots(List<InlineAdSlot> inlineAdSlots) {
        this.mInlineAdSlots = inlineAdSlots;
    }

    private String mAdType;
    private String mAttributeText;
    private boolean mHasListingFee;
    private String mNeighborhood;
    private String mTitle;
    /**
     * Emoji-converted form of mTitle; transient, so it is not copied by Gson, and getUnicodeTitle
     * rebuilds it when it is empty.
     */
    private transient String mUnicodeTitle;
    private String mVAT;
    private String mapCount;
    private String moveCrossPromotionUrl;
    private String phoneCount;
    private String replyTemplateName;
    private String visibleOnMapState;
    private String description;
    /**
     * Built only by the Parcel constructor or setFormattedDescription; setDescription leaves it
     * untouched, and getFormattedDescription falls back to a plain SpannableString of description
     * only while this is null.
     */
    private transient Spanned mFormattedDescription;
    private boolean mDetailsLoaded;
    private boolean mHasReducedPrice;
    private boolean mIsPreviewAd = false;
    private String mFullAddress;
    private String mRadius;
    private String mAddressCity;
    private String mAddressLatitude;
    private String mAddressLongitude;
    private String mAddressState;
    private String mAddressStreet;
    private String mAddressZipCode;
    private String mDisplayDistance;
    private String mCategoryId;
    private String mCategoryName;
    private String mCurrencyCode;
    private String mCurrencySymbol;
    /**
     * Maps a link relation to a URL; the external-website lookups at the end of the class read
     * from it by key, and setLinks ignores null so the map stays in place.
     */
    private Map<String, String> mHtLinks = new HashMap<>();
    private AdPictureList mAdPictures;
    private String mId;
    private String mLocalId;
    private String mLocationId;
    private String mLocationLatitude;
    private String mLocationLocalizedName;
    private String mLocationLongitude;
    private String mLocationName;
    private String mModificationDateTime;
    private String mPhone;
    private String mPriceType;
    private String mPriceFrequency;
    private String mPriceValue;
    private String mHighestPriceValue;
    /**
     * Epoch milliseconds, with 0 meaning no post date; getPostDateOrNull and getPostAge treat 0 as
     * unset.
     */
    private long mPostDate;
    /**
     * Epoch milliseconds, with 0 meaning no expiry; getExpirationDate and daysUntilAdExpires treat
     * 0 as unset.
     */
    private long mExpirationDate;
    /**
     * Rank and the counters below are kept as the text received; the display getters and the AsInt
     * getters parse them on demand, and updateStats copies them from a fresher ad.
     */
    private String rank;
    private String viewAdCount;
    private String pageNumber;
    private String replyCount;
    /**
     * Starts as "0", so getDisplayAdWatchlistCount shows "0" rather than "-" for a new ad until a
     * value arrives.
     */
    private String favoritesCount = "0";
    private String mExternalReferenceId;
    /**
     * New ads default to ACTIVE; setStatus(String) maps unknown text to PENDING rather than
     * leaving this unchanged.
     */
    private AdStatus status = AdStatus.ACTIVE;
    private String mUserId;
    private String mUserEmail;
    private String mSourceId;
    private String mCasMerchantLogoURL;
    private String mChannelId;
    private String mSearchCorrellationId;
    private String mRecommendationId;
    private String mPosterContactName;
    private String mCasBusinessName;
    private String mCasProductUrl;
    private String mStoreMultiLocationUrl;
    private Map<String, String> mPriceOptions;
    private Map<ContactMethod, Boolean> mContactMethods;
    private Set<String> activeFeatures = new HashSet<>();
    private Set<String> purchasedFeatures = new HashSet<>();
    private String mActiveListingType;
    private String mActiveListingTypeLabel;
    private String mJobLink;
    private String mFeedSource;
    private List<AttributeData> mAttributeDataList = new ArrayList<>();
    private String mHashedUserId = "";
    // Index of the result page the ad was retrieved from
    private int mResultPageIndex;
    private PolicyRequired mPolicyRequired;
    private SpecialAdType mSpecialAdType;
    private String mPosterEmail;
    /**
     * The three lists start empty so the Parcel constructor's readTypedList calls have a list to
     * fill; field initialisers have already run when that constructor reads them.
     */
    private List<ExtendedInfo> mExtendedInfos = new ArrayList<ExtendedInfo>();
    private List<AdSlot> mAdSlots = new ArrayList<>();
    private List<InlineAdSlot> mInlineAdSlots = new ArrayList<>();
    /**
     * Set only by useExteranlWebsiteInTestMode and checked together with test mode in
     * getExternalWebsiteUri; not written to the Parcel.
     */
    private boolean mUseExternalWebsiteInTestMode = false;

    /**
     * The three collaborators are transient and are filled only by the constructors; Gson skips
     * them, and the no-argument constructor it calls puts the singletons back.
     */
    transient AppConfig mAppConfig;
    transient CategoryManager mCategoryRepository;
    transient ResourceRetriever mResourceRetriever;

    /**
     * Uses the app-wide singletons; the Parcel and id constructors, and Gson in makeCopy, all go
     * through here.
     */
    public Ad() {
        this(AppConfig.getInstance(), CategoryManager.getInstance(), AppContext.getInstance());
    }

    /**
     * Lets a caller supply the config, category lookup and string source instead of the
     * singletons; the category checks, the price labels in buildFreePrice and the partner checks
     * use these fields.
     */
    public Ad(AppConfig appConfig, CategoryManager categoryRepository, ResourceRetriever resourceRetriever) {
        mAppConfig = appConfig;
        mCategoryRepository = categoryRepository;
        mResourceRetriever = resourceRetriever;
    }

    public Ad(String id) {
        this();
        this.mId = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * read without the matching write shifts every later field.
     */
    public Ad(Parcel in) {
        this();
        description = in.readString();
        if (description != null) {
            // Carriage returns are dropped before each line feed becomes <br/>, so "a\r\nb" turns
            // into "a<br/>b" with one break rather than two; HtmlTagHandler handles tags
            // Html.fromHtml does not know.
            mFormattedDescription = Html.fromHtml(description.replace("\r", "").replace("\n", "<br/>"), null, new HtmlTagHandler());
        }
        mDetailsLoaded = in.readInt() == 1;
        mHasReducedPrice = in.readInt() == 1;
        mIsPreviewAd = in.readInt() == 1;
        mFullAddress = in.readString();
        mRadius = in.readString();
        mAddressCity = in.readString();
        mAddressLatitude = in.readString();
        mAddressLongitude = in.readString();
        mAddressState = in.readString();
        mAddressStreet = in.readString();
        mAddressZipCode = in.readString();
        mDisplayDistance = in.readString();
        mCategoryId = in.readString();
        mCategoryName = in.readString();
        mCurrencyCode = in.readString();
        mCurrencySymbol = in.readString();
        mHtLinks = ContextUtils.readStringMap(in);
        mAdPictures = in.readParcelable(AdPictureList.class.getClassLoader());
        mId = in.readString();
        this.mLocalId = in.readString();
        mLocationId = in.readString();
        mLocationLatitude = in.readString();
        mLocationLocalizedName = in.readString();
        mLocationLongitude = in.readString();
        mLocationName = in.readString();
        mModificationDateTime = in.readString();
        mPhone = in.readString();
        mPriceType = in.readString();
        mPriceFrequency = in.readString();
        mPriceValue = in.readString();
        mHighestPriceValue = in.readString();
        mPostDate = in.readLong();
        mExpirationDate = in.readLong();
        rank = in.readString();
        viewAdCount = in.readString();
        pageNumber = in.readString();
        replyCount = in.readString();
        favoritesCount = in.readString();
        mExternalReferenceId = in.readString();
        // Goes through setTitle rather than the field so the transient Unicode title is rebuilt at
        // the same time.
        setTitle(in.readString());
        // The int is AdStatus.val as written by writeToParcel; indexing values() works because
        // each constant's val equals its position in the enum.
        status = AdStatus.values()[in.readInt()];
        mUserId = in.readString();
        mUserEmail = in.readString();
        mSourceId = in.readString();
        mCasMerchantLogoURL = in.readString();
        mChannelId = in.readString();
        mSearchCorrellationId = in.readString();
        mRecommendationId = in.readString();
        mPosterContactName = in.readString();
        mCasBusinessName = in.readString();
        mCasProductUrl = in.readString();
        mStoreMultiLocationUrl = in.readString();
        // Price options keep a null map as null, unlike the links map, which is read with
        // readStringMap.
        mPriceOptions = ContextUtils.readOptionalStringMap(in);
        mContactMethods = readContactMethods(in);
        activeFeatures = ContextUtils.readStringSet(in);
        purchasedFeatures = ContextUtils.readStringSet(in);
        mActiveListingType = in.readString();
        mActiveListingTypeLabel = in.readString();
        in.readTypedList(mExtendedInfos, ExtendedInfo.CREATOR);
        mJobLink = in.readString();
        mFeedSource = in.readString();
        in.readTypedList(mAdSlots, AdSlot.CREATOR);
        in.readTypedList(mInlineAdSlots, InlineAdSlot.CREATOR);
        // A fresh list replaces whatever was there so readTypedList fills an empty list.
        mAttributeDataList = new ArrayList<>();
        in.readTypedList(mAttributeDataList, AttributeData.CREATOR);
        mHashedUserId = in.readString();
        mResultPageIndex = in.readInt();
        mPolicyRequired = in.readParcelable(PolicyRequired.class.getClassLoader());
        // Reads an ordinal with -1 meaning no special type; see readSpecialAdType.
        mSpecialAdType = readSpecialAdType(in);
        mPosterEmail = in.readString();
    }

    public Spanned getFormattedDescription() {
        return mFormattedDescription == null ? new SpannableString(description) : mFormattedDescription;
    }

    public void setFormattedDescription(Spanned formattedDescription) {
        mFormattedDescription = formattedDescription;
    }

    public String getJobLink() {
        return mJobLink;
    }

    public void setJobLink(String jobLink) {
        mJobLink = jobLink;
    }

    public String getFeedSource() {
        return mFeedSource;
    }

    public void setFeedSource(String feedSource) {
        mFeedSource = feedSource;
    }

    /**
     * The partner check runs first, so an ad that satisfies both handlers is reported as
     * ZIP_RECRUITER_AD, not CAS_AD; anything else is CLASSIFIED. Each call builds new handlers
     * through mAppConfig.
     */
    @Override
    public AdInterface.AdProvider getAdProvider() {
        if (isZipRecruiterAd()) {
            return AdInterface.AdProvider.ZIP_RECRUITER_AD;
        }
        if (isCASAd()) {
            return AdInterface.AdProvider.CAS_AD;
        }
        return AdInterface.AdProvider.CLASSIFIED;
    }

    /**
     * With getAdProvider as written in this class every branch yields one of these three values;
     * each comparison calls getAdProvider again.
     */
    public boolean isOrganicAd() {
        return getAdProvider() == AdInterface.AdProvider.CLASSIFIED || getAdProvider() == AdInterface.AdProvider.CAS_AD
                || getAdProvider() == AdInterface.AdProvider.ZIP_RECRUITER_AD;
    }

    /**
     * Looks for the first attribute whose name contains the configured dealer attribute name and
     * checks whether its first value starts with the configured prefix. With name "sellertype" and
     * prefix "dealer", an attribute "autos.sellertype" with values ["dealer_x"] gives true. Only
     * that first matching attribute counts because of the break; an empty value list or a missing
     * config value gives false.
     */
    public boolean isDealerAd() {
        String attributeNameForDealer = mAppConfig.getDealerAttributeName();
        String attributePrefixForDealer = mAppConfig.getDealerAttributeValuePrefix();
        boolean isDealerAd = false;

        if (attributeNameForDealer == null || attributePrefixForDealer == null) {
            return isDealerAd;
        }

        for (AttributeData attributeData : getAttributeDataList()) {
            if (attributeData.getName().contains(attributeNameForDealer)) {
                if (attributeData.getAttributeValues().size() > 0) {
                    isDealerAd = attributeData.getAttributeValues().get(0).startsWith(attributePrefixForDealer);
                }

                break;
            }
        }

        return isDealerAd;
    }

    /**
     * Pending and delayed ads show "-". Otherwise the raw rank text is returned unless it parses
     * above MAXIMUM_AD_RANK; text that fails to parse, including null, leaves rankInt at 0 and is
     * returned unchanged.
     */
    public String getDisplayAdRank() {
        if (isPending() || isDelayed()) {
            return "-";
        } else {
            String adRank = rank;
            int rankInt = 0;
            try {
                rankInt = Integer.parseInt(adRank);
            } catch (Exception e) {
                //do Nothing
            }
            if (rankInt > MAXIMUM_AD_RANK) {
                // Replaces the number with the BigStat resource formatted with the cap, e.g. rank
                // "601" shows that string built with 600.
                adRank = AppContext.getInstance().getString(R.string.BigStat, MAXIMUM_AD_RANK);
            }
            return adRank;
        }
    }

    /**
     * Blank page numbers also show "-". A page number at or above the configured maximum is
     * replaced by BigStat with that maximum: with a maximum of 10, "10" and "12" are capped while
     * "9" stays "9"; unparsable text counts as 0 and is returned as is.
     */
    public String getDisplayAdPageNumber() {
        if (isPending() || isDelayed() || StringUtils.isBlank(pageNumber)) {
            return "-";
        } else {
            int rank = 0;
            try {
                rank = Integer.parseInt(pageNumber);
            } catch (Exception e) {
                //do Nothing
            }

            if (rank >= mAppConfig.getMaxDisplayedPageNumber()) {
                return AppContext.getInstance().getString(R.string.BigStat, mAppConfig.getMaxDisplayedPageNumber());
            }

            return pageNumber;
        }
    }

    /**
     * Only null or empty text shows "-"; a literal "0" is returned as "0". The reply and watchlist
     * getters below follow the same rule.
     */
    public String getDisplayAdViewCount() {
        boolean isViewCountZero = viewAdCount == null || viewAdCount.equals("");
        return (isPending() || isDelayed() || isViewCountZero) ? "-" : viewAdCount;
    }

    public String getDisplayAdReplyCount() {
        boolean isReplyCountZero = replyCount == null || replyCount.equals("");
        return (isPending() || isDelayed() || isReplyCountZero) ? "-" : replyCount;
    }

    public String getDisplayAdWatchlistCount() {
        boolean isFavoriteCountZero = favoritesCount == null || favoritesCount.equals("");
        return (isPending() || isDelayed() || isFavoriteCountZero) ? "-" : favoritesCount;
    }

    public String getSearchCorrelationId() {
        return mSearchCorrellationId;
    }

    public void setSearchCorrelationId(String searchCorrelationId) {
        mSearchCorrellationId = searchCorrelationId;
    }

    public String getRecommendationId() {
        return mRecommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        mRecommendationId = recommendationId;
    }

    public AdPrice getPrice() {
        return getPrice(true);
    }

    /**
     * First calls priceValueShouldBeConsideredZero, which also strips the currency symbol and
     * whitespace from mPriceValue in place, then routes zero or missing values to buildFreePrice.
     * A real amount is formatted by ContextUtils.formatPrice, with shortening chosen by the flag.
     */
    public AdPrice getPrice(boolean shortenValue) {
        String currency = getNullSafeDefaultCurrencyCode(mCurrencyCode);

        if (priceValueShouldBeConsideredZero()) {
            return buildFreePrice();
        }

        String amount;
        // The currency code is appended only when the ad's currency is not the default and its
        // stored symbol equals the one derived from the code; a default-currency ad, or one whose
        // stored symbol differs (including null), gets just the formatted amount.
        if (SupportedCurrency.getDefaultCurrencyCode().equals(currency) || !TextUtils.equals(mCurrencySymbol, getDisplayCurrencySymbol())) {
            amount = ContextUtils.formatPrice(mPriceValue, shortenValue);
        } else {
            amount = String.format("%s %s", ContextUtils.formatPrice(mPriceValue, shortenValue), currency);
        }

        return buildPriceWithCurrencySymbol(amount);
    }

    /**
     * Chooses the label for an ad with no usable amount from the price type, compared in upper
     * case. A null mPriceType is replaced by "" on the field itself, which persists after the
     * call.
     */
    private AdPrice buildFreePrice() {
        String displayPrice;

        if (mPriceType == null) {
            mPriceType = "";
        }

        switch (mPriceType.toUpperCase()) {
            case "SWAP_TRADE":
                displayPrice = mResourceRetriever.getString(R.string.SwapTrade);
                return new AdPrice.Builder().price(displayPrice).showApproxString(isApprox()).build();

            case "FREE":
            // SPECIFIED_AMOUNT reaching this point has no usable amount, so it is labelled Free
            // like FREE.
            case "SPECIFIED_AMOUNT":
                displayPrice = mResourceRetriever.getString(R.string.Free);
                return new AdPrice.Builder().price(displayPrice).showApproxString(isApprox()).build();
            case "PLEASE_CONTACT":
                // PLEASE_CONTACT yields an empty price text, leaving the approx flag as the only
                // content.
                return new AdPrice.Builder().price("").showApproxString(isApprox()).build();

            case "MAKE_OFFER":
                displayPrice = mResourceRetriever.getString(R.string.MakeOffer);
                return new AdPrice.Builder().price(displayPrice).showApproxString(isApprox()).build();

            // Any other type, including the "" that null was turned into, either shows a zero
            // amount with currency when shouldShowFreeAsAmount holds, or uses the raw type text as
            // the price, e.g. "DRIVE_AWAY".
            default:
                if (shouldShowFreeAsAmount()) {
                    return buildPriceWithCurrencySymbol(mPriceValue);
                } else {
                    return new AdPrice.Builder().price(mPriceType).showApproxString(isApprox()).build();
                }
        }
    }

    /**
     * Relies on buildFreePrice having turned a null type into ""; true only for an empty type, a
     * value of exactly "0" after symbol stripping, and the config flag set, so "0.00" does not
     * qualify.
     */
    private boolean shouldShowFreeAsAmount() {
        return mPriceType.isEmpty() && mPriceValue != null && mPriceValue.equals("0")
                && mAppConfig.showZeroPriceAsAmount();
    }

    /**
     * The symbol comes from the currency code, not mCurrencySymbol, and a null frequency becomes
     * "" so the builder always receives text.
     */
    private AdPrice buildPriceWithCurrencySymbol(String amount) {
        return new AdPrice.Builder().price(amount)
                .currencySymbol(getDisplayCurrencySymbol())
                .symbolOnLeft(new SupportedCurrency().showCurrencySymbolOnTheLeft())
                .showApproxString(isApprox())
                .priceFrequency(mPriceFrequency == null ? "" : mPriceFrequency)
                .build();
    }

    /**
     * Returns the price object without shortening the amount.
     *
     * @return built price object.
     */
    public AdPrice getVipPrice() {
        return getPrice(false);
    }

    /**
     * Returns the price string for search results, with shortened values.
     */
    @Deprecated
    public String getSrpDisplayPrice() {
        // Same decisions as getPrice but returns plain text, shortened with
        // ContextUtils.shortenPrice, and reads strings through AppContext rather than the injected
        // retriever. Types are compared ignoring case, and an unknown type is returned raw, which
        // can be null.
        ResourceRetriever resourceRetriever = AppContext.getInstance();
        String currency = getNullSafeDefaultCurrencyCode(mCurrencyCode);

        if (priceValueShouldBeConsideredZero()) {
            if ("SWAP_TRADE".equalsIgnoreCase(mPriceType)) {
                return resourceRetriever.getString(R.string.SwapTrade);
            } else if ("FREE".equalsIgnoreCase(mPriceType)) {
                return resourceRetriever.getString(R.string.Free);
            } else if ("PLEASE_CONTACT".equalsIgnoreCase(mPriceType)) {
                return "";
            } else if ("MAKE_OFFER".equalsIgnoreCase(mPriceType)) {
                return (resourceRetriever.getString(R.string.MakeOffer));
            } else if ("SPECIFIED_AMOUNT".equalsIgnoreCase(mPriceType)) {
                return (resourceRetriever.getString(R.string.Free));
            } else {
                return mPriceType;
            }
        }

        if (SupportedCurrency.getDefaultCurrencyCode().equals(currency) ||
                !TextUtils.equals(mCurrencySymbol, getDisplayCurrencySymbol())) {
            return ContextUtils.shortenPrice(mPriceValue);
        }

        return String.format("%s %s", ContextUtils.shortenPrice(mPriceValue), currency);
    }

    /**
     * Returns a price string dependent on the input price and price type.
     *
     * @return Warning- Does not use the local currency symbol and does not shorten values
     */
    @Deprecated
    public String getDisplayPrice() {
        // Builds text without the local-symbol and shortening rules of getPrice, in three cases: a
        // SPECIFIED_AMOUNT with an empty value shows PleaseContact; a null or empty value shows a
        // label derived from the type; any other value is formatted as an amount, with "0" shown
        // as Free or PleaseContact.
        ResourceRetriever resourceRetriever = AppContext.getInstance();
        String currency = mCurrencyCode;
        currency = getNullSafeDefaultCurrencyCode(currency);

        String priceType = mPriceType;
        String priceValue = mPriceValue;

        StringBuilder priceString = new StringBuilder();

        if (priceType != null && priceValue != null && priceType.equalsIgnoreCase("SPECIFIED_AMOUNT") && priceValue.equals("")) { //no specified amount
            priceString.append(resourceRetriever.getString(R.string.PleaseContact));
        } else if (priceValue == null || priceValue.equals("")) {
            // FREE is compared case-sensitively here, so a type "free" with no value falls through
            // to the next branch and is shown as the lower-cased text "free", since no label
            // matches it there.
            if ((priceValue == null || priceValue.length() == 0) && (priceType != null && priceType.equals("FREE"))) {
                priceString.append(resourceRetriever.getString(R.string.Free));
            } else if (priceType != null) {
                // Unknown types are shown lower-cased as received, e.g. "DRIVE_AWAY" with no value
                // shows "drive_away".
                String priceTypeDisplay = priceType.toLowerCase();

                if (priceTypeDisplay.equalsIgnoreCase("PLEASE_CONTACT")) {
                    priceTypeDisplay = resourceRetriever.getString(R.string.PleaseContact);
                } else if (priceTypeDisplay.equalsIgnoreCase("SWAP_TRADE")) {
                    priceTypeDisplay = resourceRetriever.getString(R.string.SwapTrade);
                } else if (priceTypeDisplay.equalsIgnoreCase("MAKE_OFFER")) {
                    priceTypeDisplay = resourceRetriever.getString(R.string.MakeOffer);
                }

                priceString.append(priceTypeDisplay);
            }
        } else {
            if (currency == null || currency.equals("") || priceValue.equals("")) {
                // Do Nothing
            } else {
                if (priceValue.equals("0")) {
                    if (priceType != null && priceType.equalsIgnoreCase("PLEASE_CONTACT")) {
                        priceString.append(resourceRetriever.getString(R.string.PleaseContact));
                    } else {
                        priceString.append(resourceRetriever.getString(R.string.Free));
                    }
                } else {
                    // AdapterAmountFormat receives the symbol converted from the code, the
                    // shortened value and the code, in that order.
                    priceString.append(resourceRetriever.getString(R.string.AdapterAmountFormat,
                            SupportedCurrency.convertCurrencyCodeToSymbol(currency),
                            ContextUtils.shortenPrice(priceValue),
                            currency));

                    // AppConfig gets the builder and this ad after the amount and before any type
                    // suffix, so anything it appends lands between them.
                    mAppConfig.appendAdInfo(priceString, this);

                    // A PLEASE_CONTACT or DRIVE_AWAY type adds its label after a space, e.g. an
                    // amount followed by the DriveAway string.
                    if (priceType != null && priceType.equalsIgnoreCase("PLEASE_CONTACT")) {
                        priceString.append(" ");
                        priceString.append(resourceRetriever.getString(R.string.PleaseContact));
                    } else if (priceType != null && priceType.equalsIgnoreCase("DRIVE_AWAY")) {
                        priceString.append(" ");
                        priceString.append(resourceRetriever.getString(R.string.DriveAway));
                    }
                }
            }
        }

        return priceString.toString();
    }

    /**
     * Removes the currency symbol from the price value and then removes any whitespaces.
     *
     * @return A copy of the price value without the currency symbol embedded in it.
     */
    private String valueWithCurrencySymbolRemoved(String priceValue, String currencySymbol) {
        // Removes every occurrence of the symbol, then all whitespace, so "$ 1 200" with symbol
        // "$" becomes "1200".
        return priceValue.replace(currencySymbol, "").replaceAll("\\s+", "");
    }

    /**
     * Has a side effect: a non-null mPriceValue is rewritten in place with the symbol for the ad's
     * currency and all whitespace removed, and every getPrice and getSrpDisplayPrice call passes
     * through here. Only null, "", "0", "0.0" and "0.00" count as zero after that cleaning, so
     * "0.000" or "00" are treated as real amounts.
     */
    public boolean priceValueShouldBeConsideredZero() {
        String currency = mCurrencyCode;
        currency = getNullSafeDefaultCurrencyCode(currency);
        if (mPriceValue != null) {
            mPriceValue = valueWithCurrencySymbolRemoved(mPriceValue, SupportedCurrency.convertCurrencyCodeToSymbol(currency));
        }
        return mPriceValue == null || mPriceValue.isEmpty() || "0".equals(mPriceValue) || "0.0".equals(mPriceValue) || "0.00".equals(mPriceValue);
    }

    /**
     * The parameter shadows the field of the same name; a null code falls back to
     * SupportedCurrency's default code.
     */
    private String getNullSafeDefaultCurrencyCode(String mCurrencyCode) {
        return (mCurrencyCode == null) ? SupportedCurrency.getDefaultCurrencyCode() : mCurrencyCode;
    }

    /**
     * Unlike getNullSafeDefaultCurrencyCode, a missing code yields "" here rather than the default
     * currency's symbol.
     */
    public String getDisplayCurrencySymbol() {
        if (mCurrencyCode != null) {
            return SupportedCurrency.convertCurrencyCodeToSymbol(mCurrencyCode);
        }

        return "";
    }

    /**
     * The result is true only when mPriceType is exactly "FREE"; other cases and types such as
     * "free" give false.
     */
    public boolean isFreeCategoryOrFreePriceTypeAd() {
        Category category = mCategoryRepository.getItem(getCategoryId());
        return "FREE".equals(mPriceType);
    }

    /**
     * Exact, case-sensitive comparison; isOffering below is its complement, so a null ad type
     * counts as offering.
     */
    public boolean isWantedAd() {
        return "WANTED".equals(mAdType);
    }

    /**
     * @return the URL for the business logo attribute for jobs ranges ad. It should return null if business logo url
     * is not present.
     */
    public String getJobListingBusinessLogoUrl() {
        // The first label of the first attribute whose name ends in businesslogourl;
        // getAttributeByNameRegex never returns an empty list, so get(0) is reached only when a
        // label exists.
        List<String> attributeList = getAttributeByNameRegex(AU_BUSINESS_LOGO_URL_REGEX);
        return attributeList != null ? attributeList.get(0) : null;
    }

    /**
     * @return gets a list of job highlights that the ad can possess. This function calls the generic function
     * getAttributeByNameRegex to find a list of job highlights, or returns null if none exists.
     */
    public List<String> getJobHighlights() {
        return getAttributeByNameRegex(AU_JOBS_HIGHLIGHTS_REGEX);
    }

    /**
     * Follows isTreebayAd, which returns false in this class, so prices built here carry
     * showApproxString false unless that method is overridden.
     */
    public boolean isApprox() {
        return isTreebayAd();
    }

    /**
     * Stops at the first attribute whose whole name matches; if that attribute has no labels the
     * result is null even when a later attribute would also match.
     */
    private List<String> getAttributeByNameRegex(final String attributeRegex) {
        for (AttributeData data : getAttributeDataList()) {
            if (Pattern.matches(attributeRegex, data.getName())) {
                return data.getAttributeValueLabels().size() > 0
                        ? data.getAttributeValueLabels()
                        : null;
            }
        }
        return null;
    }

    /**
     * Returns false in this class; hasVIP and allowAdDuplication read it.
     */
    public boolean isCarouselPlaceHolder() {
        return false;
    }

    /**
     * Returns false in this class; isApprox and supportsFavorites read it.
     */
    public boolean isTreebayAd() {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Prints mAdPictures directly, so an ad without pictures shows "null" rather than an empty
     * list.
     */
    @Override
    public String toString() {
        return mId + ": " + mTitle + ", images={ " + mAdPictures + "}";
    }

    public String getTitle() {
        return mTitle != null ? mTitle : "";
    }

    /**
     * The raw title is stored untrimmed, while the cached Unicode form is trimmed and has emoji
     * aliases turned into Unicode characters by EmojiParser; null or empty titles leave the cache
     * as "".
     */
    public void setTitle(String title) {
        this.mTitle = title;
        mUnicodeTitle = !TextUtils.isEmpty(title) ? EmojiParser.parseToUnicode(title.trim()) : "";
    }

    /**
     * Rebuilds the cache when it is empty but a title exists, which covers copies made by Gson,
     * where the transient cache is not carried over.
     */
    public String getUnicodeTitle() {
        if (TextUtils.isEmpty(mUnicodeTitle) && !TextUtils.isEmpty(mTitle)) {
            mUnicodeTitle = EmojiParser.parseToUnicode(mTitle.trim());
        }
        return mUnicodeTitle != null ? mUnicodeTitle : "";
    }

    /**
     * Never returns null, so callers can compare or split the id without a null check.
     */
    public String getId() {
        return mId != null ? mId : "";
    }

    /**
     * For CAS and partner ads the id has a prefix up to its first underscore, which is cut off:
     * "cas_123" gives "123", "a_b_c" gives "b_c" and "abc_" gives "". Other ads return the id
     * unchanged.
     */
    public String getTrackingId() {
        String adId = getId();
        if ((isCASAd() || isZipRecruiterAd()) && adId.contains("_") &&
                adId.indexOf("_") < adId.length()) {
            adId = adId.substring(adId.indexOf("_") + 1);
        }
        return adId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * An id counts as missing when it is null, empty, the text "null" in any case, or exactly "0".
     */
    public boolean hasId() {
        return !TextUtils.isEmpty(mId) && !mId.equalsIgnoreCase("null") && !mId.equals("0");
    }

    public String getPriceValue() {
        // Empty if the price is not available, or zero while zero prices are not shown
        if (TextUtils.isEmpty(mPriceValue) || (mPriceValue.equals("0") && !PostAdConfig.getInstance().isZeroPriceAllowed())) {
            return "";
        } else {
            return mPriceValue;
        }
    }

    public void setPriceValue(String value) {
        this.mPriceValue = value;
    }

    public String getHighestPriceValue() {
        // Non-blank values are shortened by ContextUtils.shortenPrice; null, empty or
        // whitespace-only values are returned unchanged, so hasPriceDropped sees null only when
        // the field itself is null.
        return !StringUtils.isBlank(mHighestPriceValue) ? ContextUtils.shortenPrice(mHighestPriceValue) : mHighestPriceValue;
    }

    public String getHighestPriceValueWithoutShortening() {
        return mHighestPriceValue;
    }

    public void setHighestPriceValue(String value) {
        this.mHighestPriceValue = value;
    }

    public String getPriceType() {
        return mPriceType;
    }

    public void setPriceType(String priceType) {
        this.mPriceType = priceType;
    }

    public String getPriceFrequency() {
        return mPriceFrequency;
    }

    public void setPriceFrequency(String priceFrequency) {
        this.mPriceFrequency = priceFrequency;
    }

    public String getFullAddress() {
        return mFullAddress;
    }

    public void setFullAddress(String fullAddress) {
        mFullAddress = fullAddress;
    }

    public String getRadius() {
        return mRadius;
    }

    public void setRadius(String radius) {
        mRadius = radius;
    }

    public void setExternalReferenceId(String externalReferenceId) {
        this.mExternalReferenceId = externalReferenceId;
    }

    public String getSourceId() {
        return this.mSourceId;
    }

    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    public String getNeighborhood() {
        return mNeighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.mNeighborhood = neighborhood;
    }

    public String getAddressCity() {
        return mAddressCity;
    }

    public void setAddressCity(String city) {
        mAddressCity = city;
    }

    public String getAddressState() {
        return mAddressState;
    }

    public void setAddressState(String addressState) {
        mAddressState = addressState;
    }

    public String getAddressStreet() {
        return mAddressStreet;
    }

    public void setAddressStreet(String street) {
        mAddressStreet = street;
    }

    public String getAddressZipCode() {
        return mAddressZipCode;
    }

    public void setAddressZipCode(String zipCode) {
        mAddressZipCode = zipCode;
    }

    public String getVisibleOnMap() {
        return this.visibleOnMapState;
    }

    public void setVisibleOnMap(String visibleOnMap) {
        this.visibleOnMapState = visibleOnMap;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        mCurrencySymbol = currencySymbol;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * Returns the live map, so changes made by a caller affect this ad.
     */
    public Map<String, String> getLinks() {
        return mHtLinks;
    }

    public void setLinks(Map<String, String> links) {
        if (links != null) {
            this.mHtLinks = links;
        }
    }

    public String getAddressLatitude() {
        return mAddressLatitude;
    }

    public void setAddressLatitude(String latitude) {
        mAddressLatitude = latitude;
    }

    public String getAddressLongitude() {
        return mAddressLongitude;
    }

    public void setAddressLongitude(String longitude) {
        mAddressLongitude = longitude;
    }

    public String getLocationLatitude() {
        return mLocationLatitude;
    }

    public void setLocationLatitude(String latitude) {
        mLocationLatitude = latitude;
    }

    public String getLocationLongitude() {
        return mLocationLongitude;
    }

    public void setLocationLongitude(String longitude) {
        mLocationLongitude = longitude;
    }

    /**
     * The address pair is used only when both address coordinates exist; otherwise both location
     * coordinates are used, so the two sources are never mixed. Text that fails to parse is logged
     * and gives null, as does a missing pair.
     */
    public Location getLocation() {
        String lat = getAddressLatitude(), lon = getAddressLongitude();
        if (lat == null || lon == null) {
            lat = getLocationLatitude();
            lon = getLocationLongitude();
        }

        if (lat != null && lon != null) {
            double latitude, longitude;
            try {
                latitude = Double.parseDouble(lat);
                longitude = Double.parseDouble(lon);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Invalid latitude or longitude", e);
                return null;
            }

            // The provider name is left empty; only latitude and longitude are filled.
            Location loc = new Location("");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            return loc;
        } else {
            return null;
        }
    }

    /**
     * Creates and keeps an empty list on first access, so this never returns null; getPictureCount
     * does not create one and reports 0 instead.
     */
    public AdPictureList getPictures() {
        if (mAdPictures == null) {
            mAdPictures = new AdPictureList();
        }
        return mAdPictures;
    }

    public void setPictures(AdPictureList pictures) {
        mAdPictures = pictures;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public String getLocationLocalizedName() {
        return mLocationLocalizedName;
    }

    public void setLocationLocalizedName(String locationLocalizedName) {
        mLocationLocalizedName = locationLocalizedName;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public SpecialAdType getSpecialAdType() {
        return mSpecialAdType;
    }

    public void setSpecialAdType(SpecialAdType specialAdType) {
        mSpecialAdType = specialAdType;
    }

    public boolean isOffering() {
        return !"WANTED".equals(mAdType);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String accountId) {
        mUserId = accountId;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String user) {
        mUserEmail = user;
    }

    public boolean isExpired() {
        return getStatus() == AdStatus.EXPIRED;
    }

    public boolean isActive() {
        return getStatus() == AdStatus.ACTIVE;
    }

    /**
     * Overwrites any current status, so calling it with false on a PAUSED or EXPIRED ad makes it
     * INACTIVE.
     */
    public void setActive(boolean isActive) {
        status = (isActive) ? AdStatus.ACTIVE : AdStatus.INACTIVE;
    }

    public boolean isPending() {
        return getStatus() == AdStatus.PENDING;
    }

    public boolean isDelayed() {
        return getStatus() == AdStatus.DELAYED;
    }

    public boolean isPaused() {
        return getStatus() == AdStatus.PAUSED;
    }

    /**
     * The listing-fee flag makes an ad payable whatever its status; that flag is not written to
     * the Parcel.
     */
    public boolean isPayable() {
        return getStatus() == AdStatus.PAYABLE || mHasListingFee;
    }

    public boolean isUploading() {
        return getStatus() == AdStatus.UPLOADING;
    }

    public void setAdHasListingFee(boolean hasListingFee) {
        mHasListingFee = hasListingFee;
    }

    public boolean isDeleted() {
        return getStatus() == AdStatus.DELETED;
    }

    public boolean isArchived() {
        return getStatus() == AdStatus.ARCHIVED;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String locationId) {
        mLocationId = locationId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoneNumber() {
        return mPhone;
    }

    public void setPhoneNumber(String phone) {
        mPhone = phone;
    }

    public boolean isExpiredDeletedOrArchived() {
        return isExpired() || isDeleted() || isArchived();
    }

    /**
     * A special type of CAS decides at once, even without config; without config nothing else is
     * checked. Otherwise a new CAS handler is built on every call and must be enabled and accept
     * this ad.
     */
    public boolean isCASAd() {
        if (isSpecialAdTypeCasAd()) {
            return true;
        }
        else if (mAppConfig == null) {
            return false;
        }

        CasProvider casHandler = mAppConfig.createCasHandler();
        return casHandler.isEnabled() && casHandler.appliesTo(this);
    }

    public boolean isSpecialAdTypeCasAd() {
        return SpecialAdType.CAS == mSpecialAdType;
    }

    /**
     * True when the category looked up by this ad's category id has the configured jobs id or,
     * through equalsOrHasParent, that id as itself or an ancestor; the lookup result is used
     * without a null check.
     */
    public boolean isJobsAd() {
        Category catObject = mCategoryRepository.getItem(getCategoryId());
        return mAppConfig.getJobsCategoryId().equals(catObject.getId()) || catObject.equalsOrHasParent(mAppConfig.getJobsCategoryId());
    }

    public boolean isPetsAd() {
        Category catObject = mCategoryRepository.getItem(getCategoryId());
        return catObject.equalsOrHasParent(mAppConfig.getPetsCategoryId());
    }

    /**
     * A disabled partner handler gives false without appliesTo being consulted; a new handler is
     * built on each call.
     */
    public boolean isZipRecruiterAd() {
        boolean isZipRecruiter = false;
        PartnerAdHandler zipRecruiterHandler = mAppConfig.createExternalPartnerHandler();
        if (zipRecruiterHandler.isEnabled()) {
            isZipRecruiter = zipRecruiterHandler.appliesTo(this);
        }

        return isZipRecruiter;
    }

    /**
     * Same pattern as the partner check above but through the alternate partner handler from
     * createExternalPartnerHandlerAlt.
     */
    public boolean isComFreeAd() {
        boolean isComfreeAd = false;
        PartnerAdHandler comFreeHandler = mAppConfig.createExternalPartnerHandlerAlt();
        if (comFreeHandler.isEnabled()) {
            isComfreeAd = comFreeHandler.appliesTo(this);
        }

        return isComfreeAd;
    }

    /**
     * Both conditions must hold: the category lies under the configured autos category and
     * isDealerAd finds the dealer prefix.
     */
    public boolean isAutoDealerAd() {
        return isAutosAd() && isDealerAd();
    }

    public boolean isAutosAd() {
        Category catObject = mCategoryRepository.getItem(getCategoryId());
        return catObject.equalsOrHasParent(mAppConfig.getAutosCategoryId());
    }

    /**
     * With no config this returns true; otherwise it is the negation of isCarouselPlaceHolder,
     * which is false in this class.
     */
    public boolean hasVIP() {
        return (mAppConfig == null) ? true : !(isCarouselPlaceHolder());
    }

    public void setAttributeDataList(List<AttributeData> attributeDataList) {
        mAttributeDataList = attributeDataList;
    }

    /**
     * Repairs a null list left by setAttributeDataList, so loops over it never see null.
     */
    public List<AttributeData> getAttributeDataList() {
        if (mAttributeDataList == null) {
            mAttributeDataList = new ArrayList<AttributeData>();
        }
        return mAttributeDataList;
    }

    /**
     * Exact, case-sensitive name match; the first match wins and null means no attribute of that
     * name.
     */
    public AttributeData getAttributeData(String attributeIdName) {
        for (AttributeData currData : getAttributeDataList()) {
            if (currData.getName().equals(attributeIdName)) {
                return currData;
            }
        }

        return null;
    }

    /**
     * Builds the " | "-separated attribute summary returned by getAttributeFieldText. Two resource
     * arrays fix the order of attribute names and the suffix for each position; each attribute
     * whose normalised name is listed puts its first label, plus a non-empty suffix, into that
     * position's slot. With names ["doors", "mileage"], suffixes ["", "km"] and labels "4" and
     * "120", the result is "4 | 120 km". An empty name array returns early and leaves
     * mAttributeText as it was.
     */
    public void generateCarsAttributeFieldText() {
        Resources res = AppContext.getInstance().getResources();
        List<String> attributes = Arrays.asList(res.getStringArray(R.array.AdAttributesShownInSrpOrdered));
        List<String> suffixes = Arrays.asList(res.getStringArray(R.array.AdAttributeSuffixesOrdered));

        StringBuilder attrBlockBuilder = new StringBuilder();
        int elementCount = attributes.size();

        if (elementCount == 0) {
            return;
        }

        String[] attrBlockParts = new String[elementCount];

        for (AttributeData ad : getAttributeDataList()) {
            if (ad.getAttributeValueLabels().size() > 0) {
                String currVal = ad.getAttributeValueLabels().get(0);
                String currAttributeName = ContextUtils.normalizeAttributeName(ad.getName());

                if (attributes.contains(currAttributeName)) {
                    // Blank labels are skipped, so they leave the slot empty instead of producing
                    // an empty segment between dividers.
                    if (currVal.trim().length() > 0) {
                        for (int i = 0; i < elementCount; i++) {
                            if (attributes.get(i).equals(currAttributeName)) {
                                attrBlockParts[i] = currVal;
                                // The suffix array may be shorter than the name array; positions
                                // beyond it get no suffix.
                                if (i < suffixes.size() && !TextUtils.isEmpty(suffixes.get(i))) {
                                    attrBlockParts[i] = attrBlockParts[i] + " " + suffixes.get(i);
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }

        // Generate end string
        for (int i = 0; i < elementCount; i++) {
            // Slots are visited in resource order, not attribute order, and a later attribute with
            // the same normalised name has already overwritten an earlier one.
            String currPart = attrBlockParts[i];
            if (currPart != null && currPart.length() > 0) {
                attrBlockBuilder.append(currPart);
                attrBlockBuilder.append(" | ");
            }
        }

        // Trim trailing divider, if present
        if (attrBlockBuilder.length() > 0) {
            // Removes the final " | ", three characters, left after the last part.
            attrBlockBuilder.setLength(attrBlockBuilder.length() - 3);
        }

        mAttributeText = attrBlockBuilder.toString();
    }

    /**
     * Number of optional attributes filled in by the user on the post ad screen.
     */
    public void setOptionalAttributesCount(int count) {
        mOptionalAttributesCount = count;
    }

    public int getOptionalAttributesCount() {
        return mOptionalAttributesCount;
    }

    public String getAttributeFieldText() {
        return mAttributeText == null ? "" : mAttributeText;
    }

    public void setAttributeText(String text) {
        this.mAttributeText = text;
    }

    public void setStatus(AdStatus status) {
        this.status = status;
    }

    public AdStatus getStatus() {
        return status;
    }

    /**
     * Expects an exact constant name, so "ACTIVE" works but the lower-case toString labels such as
     * "active" do not. CREATED is never stored here: it becomes PAYABLE or PENDING according to
     * the config. Unknown text, null (valueOf throws NullPointerException) and a missing config
     * all end in PENDING.
     */
    public void setStatus(String status) {
        try {
            this.status = AdStatus.valueOf(status);
            if (this.status == AdStatus.CREATED) {
                if (mAppConfig.isCreatedAdPayable()) {
                    this.status = AdStatus.PAYABLE;
                } else {
                    this.status = AdStatus.PENDING;
                }
            }
        } catch (IllegalArgumentException e) {
            // invalid status
            Logger.warn(TAG, "setStatus of '" + status + "' is not valid; setting to PENDING");
            this.status = AdStatus.PENDING;
        } catch (Exception e) {
            Logger.warn(TAG, "setStatus failure (exception " + e.getClass().getSimpleName() + "); setting to PENDING");
            this.status = AdStatus.PENDING;
        }
    }

    public int getResultPageIndex() {
        return mResultPageIndex;
    }

    public void setResultPageIndex(int resultPageIndex) {
        mResultPageIndex = resultPageIndex;
    }

    public PolicyRequired getPolicyRequired() {
        return mPolicyRequired;
    }

    public void setPolicyRequired(PolicyRequired policyRequired) {
        mPolicyRequired = policyRequired;
    }

    /**
     * An expiry of 0 is reported as null, so a date at the epoch itself cannot be told apart from
     * no date.
     */
    public Date getExpirationDate() {
        return (mExpirationDate == 0) ? null : new Date(mExpirationDate);
    }

    public void setExpirationDateOrNull(final Date expirationDate) {
        // Null stores 0, the value the getter turns back into null.
        mExpirationDate = (expirationDate == null) ? 0 : expirationDate.getTime();
    }

    public Date getPostDateOrNull() {
        return (mPostDate == 0) ? null : new Date(mPostDate);
    }

    public void setPostDate(final Date adDate) {
        mPostDate = (adDate == null) ? 0 : adDate.getTime();
    }

    public String getModificationDateTime() {
        return mModificationDateTime;
    }

    public void setModificationDateTime(String modifiedDate) {
        this.mModificationDateTime = modifiedDate;
    }

    /**
     * Delegates to TextNormalizer.parseInt with -1 as the fallback value; getAdViewCountAsInt and
     * getAdPageNumberAsInt do the same for their fields.
     */
    public int getAdRankAsInt() {
        return TextNormalizer.parseInt(rank, -1);
    }

    public void setAdRank(String rank) {
        this.rank = rank;
    }

    public String getAdViewCount() {
        return viewAdCount;
    }

    public int getAdViewCountAsInt() {
        return TextNormalizer.parseInt(viewAdCount, -1);
    }

    public void setAdViewCount(String viewAdCount) {
        this.viewAdCount = viewAdCount;
    }

    public String getMapCount() {
        return mapCount;
    }

    public void setMapCount(String mapCount) {
        this.mapCount = mapCount;
    }

    public String getPhoneCount() {
        return phoneCount;
    }

    public void setPhoneCount(String phoneCount) {
        this.phoneCount = phoneCount;
    }

    public int getAdPageNumberAsInt() {
        return TextNormalizer.parseInt(pageNumber, -1);
    }

    public void setAdPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getAdReplyCount() {
        return replyCount;
    }

    public void setAdReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(String favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public Set<String> getActiveFeatures() {
        return activeFeatures;
    }

    /**
     * Merges into the existing set rather than replacing it; use clearActiveFeatures first to
     * replace.
     */
    public void addActiveFeatures(Set<String> newFeatureSet) {
        activeFeatures.addAll(newFeatureSet);
    }

    public void clearActiveFeatures() {
        activeFeatures.clear();
    }

    public void clearPurchasedFeatures() {
        purchasedFeatures.clear();
    }

    public Set<String> getPurchasedFeatures() {
        return purchasedFeatures;
    }

    public void addPurchasedFeatures(Set<String> featureSet) {
        purchasedFeatures.addAll(featureSet);
    }

    public String getVAT() {
        return mVAT;
    }

    public void setVAT(String vat) {
        this.mVAT = vat;
    }

    public String getReplyTemplateName() {
        return replyTemplateName;
    }

    public void setReplyTemplateName(String name) {
        this.replyTemplateName = name;
    }

    /**
     * The feature checks from here on test for exact tokens in activeFeatures, so they reflect
     * whatever addActiveFeatures last merged in.
     */
    public boolean isTopAd() {
        return activeFeatures.contains("AD_GP_TOP_AD");
    }

    public boolean isExtendedAreaTopAd() { return activeFeatures.contains("AD_EXT_AREA_TOP_AD"); }

    /**
     * Needs both the feature token and a non-null highest price; a blank highest price still
     * counts because getHighestPriceValue returns blank text unchanged.
     */
    public boolean hasPriceDropped() {
        return activeFeatures.contains("AD_PRICE_DROP") && getHighestPriceValue() != null;
    }

    public boolean isHighlighted() {
        return activeFeatures.contains("AD_HIGHLIGHT");
    }

    public boolean isUrgent() {
        return activeFeatures.contains("AD_URGENT");
    }

    public boolean isReduced() {
        return activeFeatures.contains("AD_REDUCED");
    }

    public boolean isPremium() {
        return activeFeatures.contains("SUPER_PREMIUM_AD");
    }

    public boolean isFeatured() {
        return activeFeatures.contains("PREMIUM_AD") || activeFeatures.contains("AD_FEATURED");
    }

    /**
     * Reads the listing type rather than the feature set; only the two package tokens count.
     */
    public boolean isPlus() {
        return mActiveListingType != null && (mActiveListingType.equals("B2C_PACKAGE_1") || mActiveListingType.equals("PACKAGE_1"));
    }

    public boolean isCallTracking() {
        return activeFeatures.contains("CALL_TRACKING_ACCOUNT_LEVEL")
                || activeFeatures.contains("CALL_TRACKING_ACCOUNT_LEVEL_HIDDEN")
                || activeFeatures.contains("CALL_TRACKING_ADVERT_LEVEL")
                || activeFeatures.contains("CALL_TRACKING_ADVERT_LEVEL_WITH_BLACKLISTING");
    }

    public boolean isInHomePageGallery() { return activeFeatures.contains("AD_GP_HP_GALLERY"); }

    public boolean isInHomeFeedGallery() { return activeFeatures.contains("GALLERY"); }

    public boolean hasHomeFeedFeature() {
        return isInHomeFeedGallery();
    }

    /**
     * Each call draws a new random UUID. equals and hashCode include this id, so calling it on an
     * ad already held in a hash-based set or map changes its hash there.
     */
    public void setLocalId() {
        mLocalId = UUID.randomUUID().toString();
    }

    public String getCasMerchantLogoURL() {
        return mCasMerchantLogoURL;
    }

    public void setCasMerchantLogoURL(String logoURL) {
        mCasMerchantLogoURL = logoURL;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setHashedUserId(String hashedUserId) {
        mHashedUserId = hashedUserId;
    }

    /**
     * Turns null into "".
     */
    public String getHashedUserId() {
        return (TextUtils.isEmpty(mHashedUserId)) ? "" : mHashedUserId;
    }

    public Map<String, String> getPriceOptions() {
        return mPriceOptions;
    }

    public void setPriceOptions(Map<String, String> priceOptions) {
        mPriceOptions = priceOptions;
    }

    public boolean hasContactMethodsSpecified() {
        return mContactMethods != null && mContactMethods.size() > 0;
    }

    public Map<ContactMethod, Boolean> getContactMethods() {
        return mContactMethods;
    }

    public void setContactMethods(Map<ContactMethod, Boolean> contactMethods) {
        mContactMethods = contactMethods;
    }

    public String getPosterContactName() {
        return mPosterContactName;
    }

    public void setPosterContactName(String posterContactName) {
        mPosterContactName = posterContactName;
    }

    public String getCasBusinessName() {
        return mCasBusinessName;
    }

    public void setCasBusinessName(String casBusinessName) {
        mCasBusinessName = casBusinessName;
    }

    public String getCasProductUrl() {
        return mCasProductUrl;
    }

    public void setCasProductUrl(String casProductUrl) {
        mCasProductUrl = casProductUrl;
    }

    public String getStoreMultiLocationUrl() {
        return mStoreMultiLocationUrl;
    }

    public void setStoreMultiLocationUrl(String storeMultiLocationUrl) {
        mStoreMultiLocationUrl = storeMultiLocationUrl;
    }

    public void setMoveCrossPromotionUrl(String crossPromotionUrl) {
        moveCrossPromotionUrl = crossPromotionUrl;
    }

    public String getMoveCrossPromotionUrl() {
        return moveCrossPromotionUrl;
    }

    /**
     * Fallback order: the localized name whenever it is non-null (even empty), then "city, state",
     * city alone or state alone, then the name of the location found by LocationManager for the
     * location id, and finally the fixed text "UNKNOWN LOCATION".
     */
    public String getBestLocalizedLocation() {
        if (getLocationLocalizedName() != null) {
            return getLocationLocalizedName();
        }

        if (getAddressCity() != null && getAddressCity().length() > 0) {
            if (getAddressState() != null && getAddressState().length() > 0) {
                return getAddressCity() + ", " + getAddressState();
            } else {
                return getAddressCity();
            }
        } else {
            if (getAddressState() != null && getAddressState().length() > 0) {
                return getAddressState();
            } else {
                if (getLocationId() != null) {
                    return LocationManager.getInstance().getItem(getLocationId()).getName();
                } else {
                    return "UNKNOWN LOCATION";
                }
            }
        }
    }

    /**
     * getPostAge
     * <p>
     * Returns age of post in milliseconds
     *
     * @return age of the post, or 0 if not set
     */
    public long getPostAge() {
        // Returns the current time minus the post time, both in milliseconds, so the result is
        // negative if the post date lies ahead of the device clock.
        if (mPostDate == 0) {
            return 0;
        }

        long postAge = 0;
        long currentSeconds = System.currentTimeMillis();
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(mPostDate));
            long d = c.getTime().getTime();
            postAge = currentSeconds - d;
        } catch (Exception e) {
            Logger.warn(TAG, "getPostDateSeconds exception: '" + mPostDate + "'", e);
        }

        return postAge;
    }

    /**
     * Subtracts ContextUtils.getTimeOffset from the age, then counts whole days and adds one. An
     * age of 30 hours with offset 0 is 108,000,000 ms, which divides to 1 day, giving 2; an age
     * below the offset gives 0, and an unset post date with offset 0 gives 1.
     */
    public long getPostAgeInDays() {
        long currentSeconds = getPostAge();
        currentSeconds -= ContextUtils.getTimeOffset();

        if (currentSeconds < 0) {
            return 0;
        } else {
            long value = currentSeconds / 1000 / 60 / 60 / 24;
            value += 1;
            return value;
        }
    }

    public boolean getDetailsLoaded() {
        return mDetailsLoaded;
    }

    public boolean hasReducedPrice() {
        return mHasReducedPrice;
    }

    public void setDetailsLoaded(boolean detailsLoaded) {
        this.mDetailsLoaded = detailsLoaded;
    }

    public void setHasReducedPrice(boolean hasReducedPrice) {
        this.mHasReducedPrice = hasReducedPrice;
    }

    public int getPictureCount() {
        return (mAdPictures == null) ? 0 : mAdPictures.size();
    }

    /**
     * Skips an entry equal to one already present, so repeated calls with the same info keep a
     * single copy.
     */
    public void addExtendedInfo(ExtendedInfo extendedInfo) {
        if (!mExtendedInfos.contains(extendedInfo)) {
            mExtendedInfos.add(extendedInfo);
        }
    }

    public List<ExtendedInfo> getExtendedInfos() {
        return mExtendedInfos;
    }

    public boolean acceptsPhoneCalls() {
        return getContactMethodValue(ContactMethod.PHONE);
    }

    /**
     * When the config does not separate email and chat, asking for either one returns true if
     * either is enabled: with only EMAIL true, CHAT reports true then, but false when the config
     * separates them.
     */
    public boolean isContactMethodEnabled(ContactMethod contactMethodEnum) {
        if (!mAppConfig.getContactMethodConfig().separatesEmailAndChat() && (contactMethodEnum == ContactMethod.EMAIL || contactMethodEnum == ContactMethod.CHAT)) {
            return getContactMethodValue(ContactMethod.EMAIL) || getContactMethodValue(ContactMethod.CHAT);
        } else {
            return getContactMethodValue(contactMethodEnum);
        }
    }

    /**
     * Missing map or missing key both give false.
     */
    public boolean getContactMethodValue(ContactMethod contactMethodEnum) {
        if (mContactMethods != null && mContactMethods.containsKey(contactMethodEnum)) {
            return mContactMethods.get(contactMethodEnum);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Fields absent from this
     * sequence, such as mAdType, mNeighborhood, mHasListingFee, mAttributeText and the map and
     * phone counts, come back at their initial values after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeInt(mDetailsLoaded ? 1 : 0);
        dest.writeInt(mHasReducedPrice ? 1 : 0);
        dest.writeInt(mIsPreviewAd ? 1 : 0);
        dest.writeString(mFullAddress);
        dest.writeString(mRadius);
        dest.writeString(mAddressCity);
        dest.writeString(mAddressLatitude);
        dest.writeString(mAddressLongitude);
        dest.writeString(mAddressState);
        dest.writeString(mAddressStreet);
        dest.writeString(mAddressZipCode);
        dest.writeString(mDisplayDistance);
        dest.writeString(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeString(mCurrencyCode);
        dest.writeString(mCurrencySymbol);
        ContextUtils.writeMap(dest, mHtLinks);
        dest.writeParcelable(mAdPictures, flags);
        dest.writeString(mId);
        dest.writeString(this.mLocalId);
        dest.writeString(mLocationId);
        dest.writeString(mLocationLatitude);
        dest.writeString(mLocationLocalizedName);
        dest.writeString(mLocationLongitude);
        dest.writeString(mLocationName);
        dest.writeString(mModificationDateTime);
        dest.writeString(mPhone);
        dest.writeString(mPriceType);
        dest.writeString(mPriceFrequency);
        dest.writeString(mPriceValue);
        dest.writeString(mHighestPriceValue);
        dest.writeLong(mPostDate);
        dest.writeLong(mExpirationDate);
        dest.writeString(rank);
        dest.writeString(viewAdCount);
        dest.writeString(pageNumber);
        dest.writeString(replyCount);
        dest.writeString(favoritesCount);
        dest.writeString(mExternalReferenceId);
        dest.writeString(mTitle);
        // Writes AdStatus.val, which the reader uses as an index into values(); the two agree only
        // while each constant's val equals its position.
        dest.writeInt(status.val);
        dest.writeString(mUserId);
        dest.writeString(mUserEmail);
        dest.writeString(mSourceId);
        dest.writeString(mCasMerchantLogoURL);
        dest.writeString(mChannelId);
        dest.writeString(mSearchCorrellationId);
        dest.writeString(mRecommendationId);
        dest.writeString(mPosterContactName);
        dest.writeString(mCasBusinessName);
        dest.writeString(mCasProductUrl);
        dest.writeString(mStoreMultiLocationUrl);
        ContextUtils.writeMap(dest, mPriceOptions);
        ContextUtils.writeMap(dest, mContactMethods);
        ContextUtils.writeStringSet(dest, activeFeatures);
        ContextUtils.writeStringSet(dest, purchasedFeatures);
        dest.writeString(mActiveListingType);
        dest.writeString(mActiveListingTypeLabel);
        dest.writeTypedList(mExtendedInfos);
        dest.writeString(mJobLink);
        dest.writeString(mFeedSource);
        dest.writeTypedList(mAdSlots);
        dest.writeTypedList(mInlineAdSlots);
        dest.writeTypedList(mAttributeDataList);
        dest.writeString(mHashedUserId);
        dest.writeInt(mResultPageIndex);
        dest.writeParcelable(mPolicyRequired, flags);
        // -1 stands for no special type, matching readSpecialAdType.
        dest.writeInt(mSpecialAdType != null ? mSpecialAdType.ordinal() : -1);
        dest.writeString(mPosterEmail);
    }

    /**
     * Reads the map ContextUtils.writeMap wrote: constant names and "true"/"false"; -1 reads back null.
     */
    private static Map<ContactMethod, Boolean> readContactMethods(Parcel in) {
        Map<String, String> written = ContextUtils.readOptionalStringMap(in);
        if (written == null) {
            return null;
        }
        Map<ContactMethod, Boolean> contactMethods = new HashMap<>();
        for (Map.Entry<String, String> entry : written.entrySet()) {
            contactMethods.put(ContactMethod.valueOf(entry.getKey()), Boolean.valueOf(entry.getValue()));
        }
        return contactMethods;
    }

    private static SpecialAdType readSpecialAdType(Parcel in) {
        int ordinal = in.readInt();
        // Any negative number reads back null; other numbers index SpecialAdType.values(), so
        // reordering that enum changes what stored values mean.
        return ordinal < 0 ? null : SpecialAdType.values()[ordinal];
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    /**
     * Both the server id and the local id must match: two ads with mId "5" and null local ids are
     * equal, while one given a local id by setLocalId no longer equals its twin. instanceof lets
     * subclasses compare equal to plain ads.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || !(o instanceof Ad)) { return false; }

        Ad ad = (Ad) o;

        return ((mId != null) ? mId.equals(ad.mId) : ad.mId == null) &&
                ((mLocalId != null) ? mLocalId.equals(ad.mLocalId) : ad.mLocalId == null);
    }

    /**
     * Combines the same two ids as equals, so equal ads always share a hash.
     */
    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mLocalId != null ? mLocalId.hashCode() : 0);
        return result;
    }

    /**
     * Builds a geo URI centred at 0,0 with a query: "lat,lon(label)" when a complete coordinate
     * pair exists, using the same address-then-location fallback as getLocation, or the encoded
     * address string alone otherwise.
     */
    public Intent getMapIntent() {
        StringBuilder intentString = new StringBuilder();
        intentString.append("geo:0,0?q=");
        String latitude = getAddressLatitude(), longitude = getAddressLongitude();
        if (latitude == null || longitude == null) {
            latitude = getLocationLatitude();
            longitude = getLocationLongitude();
        }

        if (latitude != null && longitude != null) {
            intentString.append(latitude).append(",").append(longitude).append("(").append(Uri.encode(getAddressString())).append(")");
        } else {
            intentString.append(Uri.encode(getAddressString()));
        }
        return new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(intentString.toString()));
    }

    /**
     * A non-empty full address is returned as is. If city, state, full address and street are all
     * empty, the localized location name is returned, which may be null, and neighborhood or zip
     * alone do not prevent that. Otherwise parts are joined with ", ": street S, city C, state T
     * and zip Z give "S, C, T Z", or "S, C, T" without a zip.
     */
    public String getAddressString(boolean addZipCode) {
        String address = getFullAddress();
        String neighborhood = getNeighborhood();
        String street = getAddressStreet();
        String city = getAddressCity();
        String state = getAddressState();
        String zip = getAddressZipCode();

        StringBuilder addressString = new StringBuilder();
        if (address == null) {
            address = "";
        }

        if (neighborhood == null) {
            neighborhood = "";
        }

        if (street == null) {
            street = "";
        }

        if (city == null) {
            city = "";
        }

        if (state == null) {
            state = "";
        }

        // Passing false blanks the zip, which routes the method to the no-zip branch, where
        // neighborhood is never used.
        if (zip == null || !addZipCode) {
            zip = "";
        }

        if (city.equals("") && state.equals("") && address.equals("") && street.equals("")) {
            return getLocationLocalizedName();

        } else if (address.length() > 0) {
            addressString.append(address);

        } else {
            // We add an address as follows:
            // [street|neighborhood] [city] [state] [zip]
            // If zip code is not empty, there will be a space separating the state and the zip code

            if (zip.equals("")) {
                if (street.length() > 0) {
                    addressString.append(street);
                }
                if (street.length() > 0 && city.length() != 0) {
                    addressString.append(", ");
                }
                if (city.length() > 0) {
                    addressString.append(city);
                }
                if (city.length() > 0 && state.length() != 0) {
                    addressString.append(", ");
                }
                if (state.length() > 0) {
                    addressString.append(state);
                }
            } else {
                // Neighborhood stands in for the street only in the zip branch: with no street,
                // neighborhood N, city C, state T and zip Z the result is "N, C, T Z".
                if (street.equals("")) {
                    if (neighborhood.length() > 0) {
                        addressString.append(neighborhood);
                    }

                    if (neighborhood.length() > 0 && city.length() > 0) {
                        addressString.append(", ");
                    }
                    if (city.length() > 0) {
                        addressString.append(city);
                    }
                } else {
                    addressString.append(street);
                    if (city.length() > 0) {
                        addressString.append(", ");
                        addressString.append(city);
                    }
                }

                if (state.length() > 0) {
                    if (addressString.length() > 0) {
                        addressString.append(", ");
                    }
                    addressString.append(state);
                }
                if (zip.length() > 0) {
                    addressString.append(" ");
                }
                addressString.append(zip);
            }
        }
        return addressString.toString();
    }

    public String getAddressString() {
        return getAddressString(true);
    }

    /**
     * Copies each statistic from the other ad when it is non-null and differs from ours, and
     * reports whether anything changed. A null in the incoming ad never clears a value here: if
     * the other ad has rank "3" where ours is "5" and null counts, only the rank changes and true
     * is returned.
     */
    public boolean updateStats(Ad ad) {
        boolean updatedStats = false;

        if (ad.rank != null && !ad.rank.equals(rank)) {
            this.rank = ad.rank;
            updatedStats = true;
        }

        if (ad.viewAdCount != null && !ad.viewAdCount.equals(viewAdCount)) {
            this.viewAdCount = ad.viewAdCount;
            updatedStats = true;
        }
        if (ad.mapCount != null && !ad.mapCount.equals(mapCount)) {
            this.mapCount = ad.mapCount;
            updatedStats = true;
        }
        if (ad.phoneCount != null && !ad.phoneCount.equals(phoneCount)) {
            this.phoneCount = ad.phoneCount;
            updatedStats = true;
        }

        if (ad.pageNumber != null && !ad.pageNumber.equals(pageNumber)) {
            this.pageNumber = ad.pageNumber;
            updatedStats = true;
        }
        if (ad.replyCount != null && !ad.replyCount.equals(replyCount)) {
            this.replyCount = ad.replyCount;
            updatedStats = true;
        }
        if (ad.favoritesCount != null && !ad.favoritesCount.equals(favoritesCount)) {
            this.favoritesCount = ad.favoritesCount;
            updatedStats = true;
        }

        return updatedStats;
    }

    /**
     * Every condition must hold: not a CAS or partner ad, not expired, not a Treebay ad, and not
     * owned by the signed-in user.
     */
    public boolean supportsFavorites() {
        return !isCASAd() && !isZipRecruiterAd() && !isExpired() && !isTreebayAd() && !belongsToSignedInUser();
    }

    /**
     * Looks up the link stored under the partner handler's external link key; blank text or a URL
     * that URLUtil rejects gives null, and a valid one has its http scheme normalised before
     * parsing.
     */
    public Uri getZipRecruiterAdExternalWebsiteUri() {
        String externalWebsiteUrl = getLinks().get(mAppConfig.createExternalPartnerHandler().getExternalLinkKey());
        if (!StringUtils.isBlank(externalWebsiteUrl) && URLUtil.isValidUrl(externalWebsiteUrl)) {
            externalWebsiteUrl = StringUtils.normalizeHttpScheme(externalWebsiteUrl);
            return Uri.parse(externalWebsiteUrl);
        } else {
            return null;
        }
    }

    /**
     * Same lookup and validation as the partner link, keyed by the CAS handler's external link
     * key.
     */
    public Uri getCASExternalWebsiteUri() {
        String externalWebsiteUrl = getLinks().get(mAppConfig.createCasHandler().getExternalLinkKey());
        if (!StringUtils.isBlank(externalWebsiteUrl) && URLUtil.isValidUrl(externalWebsiteUrl)) {
            externalWebsiteUrl = StringUtils.normalizeHttpScheme(externalWebsiteUrl);
            return Uri.parse(externalWebsiteUrl);
        } else {
            return null;
        }
    }

    /**
     * Same lookup and validation, keyed by the alternate partner handler's external link key.
     */
    public Uri getComfreeExternalWebsiteUri() {
        String externalWebsiteUrl = getLinks().get(mAppConfig.createExternalPartnerHandlerAlt().getExternalLinkKey());
        if (!StringUtils.isBlank(externalWebsiteUrl) && URLUtil.isValidUrl(externalWebsiteUrl)) {
            externalWebsiteUrl = StringUtils.normalizeHttpScheme(externalWebsiteUrl);
            return Uri.parse(externalWebsiteUrl);
        } else {
            return null;
        }
    }

    /**
     * In test mode with the test flag set, a fixed URL is returned regardless of the stored links;
     * otherwise the link under the config's own external-website relation is validated as in the
     * partner lookups.
     */
    public Uri getExternalWebsiteUri() {
        String externalWebsiteUrl = getLinks().get(mAppConfig.getSelfExternalWebsiteRel());
        if (AppSettings.getInstance().isTestMode() && mUseExternalWebsiteInTestMode) {
            return Uri.parse("http://www.google.com");
        } else if (!StringUtils.isBlank(externalWebsiteUrl) && URLUtil.isValidUrl(externalWebsiteUrl)) {
            externalWebsiteUrl = StringUtils.normalizeHttpScheme(externalWebsiteUrl);
            return Uri.parse(externalWebsiteUrl);
        } else {
            return null;
        }
    }

    // Used for testing the external site link: in test mode a fixed URL is returned
    public void useExteranlWebsiteInTestMode() {
        mUseExternalWebsiteInTestMode = true;
    }
    /**
     * Returns days until ad expiry if active, otherwise returns -1
     * @return Days until ad expiry
     */
    public long daysUntilAdExpires() {
        // Ads that are not active, or have no expiry date, give -1; otherwise the count comes from
        // ContextUtils.daysBetween from now to the expiry.
        if (isActive() && mExpirationDate != 0) {
            Calendar now = Calendar.getInstance();
            Calendar expiryDate = Calendar.getInstance();
            expiryDate.setTime(new Date(mExpirationDate));
            return ContextUtils.daysBetween(now, expiryDate);
        } else {
            return -1;
        }
    }

    /**
     * Moves values from the current attributes to same-named attributes in the new category's
     * list, then replaces the list with the new one. If the current list is null nothing is
     * carried over, and null entries on either side are skipped.
     */
    public void setAttributesForNewCategory(List<AttributeData> newAttributes) {
        if (mAttributeDataList != null) {
            for (final AttributeData newAttrData : newAttributes) {
                if (newAttrData != null) {
                    for (final AttributeData currAttrData : mAttributeDataList) {
                        if (currAttrData != null && currAttrData.getName().equals(newAttrData.getName())) {
                            // Setting the options list for the newly selected category to the previous Ad data category
                            if (currAttrData.getOptionsList() != null) {
                                newAttrData.setOptionsList(currAttrData.getOptionsList());
                            }
                            // Carry over the selected option
                            if (currAttrData.getSelectedOption() != null) {
                                newAttrData.setSelectedOption(currAttrData.getSelectedOption());
                            }
                            // Carry over the range start and range end of the current category
                            if (currAttrData.getRangeStart() != null) {
                                newAttrData.setRangeStart(currAttrData.getRangeStart());
                            }
                            if (currAttrData.getRangeEnd() != null) {
                                newAttrData.setRangeEnd(currAttrData.getRangeEnd());
                            }
                            // For a range attribute, the selected options are used as rangeStart and rangeEnd
                            // of the new category attribute, if those are still empty.
                            if ("RANGE".equalsIgnoreCase(newAttrData.getSubType()) && currAttrData.getSelectedOption() != null) {
                                String[] range = currAttrData.getSelectedOption().split(",");
                                if(range.length >=2) {
                                    String rangeStart = range[0];
                                    String rangeEnd = range[1];
                                    if (newAttrData.getRangeStart() == null) {
                                        newAttrData.setRangeStart(rangeStart);
                                    }
                                    if (newAttrData.getRangeEnd() == null) {
                                        newAttrData.setRangeEnd(rangeEnd);
                                    }
                                }
                            }
                            // Carry over the value labels and the values
                            newAttrData.setAttributeValueLabels(currAttrData.getAttributeValueLabels());
                            newAttrData.setAttributeValues(currAttrData.getAttributeValues());
                            newAttrData.setPreviewDateDisplayData(currAttrData.getPreviewDateDisplayData());
                        }
                    }
                }
            }
        }
        mAttributeDataList = newAttributes;
    }

    /**
     * Counts the full address string, which can fall back to the localized location name, as well
     * as street and zip; true when any of them is non-empty.
     */
    public boolean hasPopulatedAddressElement() {
        return !(TextUtils.isEmpty(getAddressString()) && TextUtils.isEmpty(getAddressStreet()) && TextUtils.isEmpty(getAddressZipCode()));
    }

    /**
     * Returns an integer mask of the ad type and price type.
     * The low bits hold the ad type, the higher bits the price type.
     */
    public int getAdTypeAndPriceMask() {
        // The ad type adds 1 for OFFERED or any other non-null value and 2 for WANTED; the price
        // type adds 64, 32, 128 or 16, with unknown types also 16. WANTED with FREE gives 2 | 32 =
        // 34, OFFERED with SWAP_TRADE gives 129, and a null type contributes nothing.
        String adType = getAdType();
        String priceType = getPriceType();
        String logMessage = "PostAdHelpers: adType '" + adType + "' priceType '" + priceType + "' mask ";

        int prototypeAd = 0;
        if (adType != null) {
            switch (adType) {
                case "OFFERED":
                    prototypeAd |= 1;
                    break;
                case "WANTED":
                    prototypeAd |= 2;
                    break;
                default:
                    prototypeAd |= 1;
                    break;
            }
        }

        if (priceType != null) {
            switch(priceType) {
                case "PLEASE_CONTACT":
                    prototypeAd |= 64;
                    break;
                case "FREE":
                    prototypeAd |= 32;
                    break;
                case "SWAP_TRADE":
                    prototypeAd |= 128;
                    break;
                case "SPECIFIED_AMOUNT":
                    prototypeAd |= 16;
                    break;
                default:
                    prototypeAd |= 16;
                    break;
            }
        }

        logMessage += prototypeAd;
        Logger.debug(TAG, logMessage);
        return prototypeAd;
    }

    /**
     * Round-trips through JSON with Gson, which skips transient fields and builds the copy with
     * the no-argument constructor, so the copy uses the singleton collaborators, recomputes its
     * Unicode title on demand and falls back to plain description text.
     */
    public Ad makeCopy() {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(gson.toJson(this), Ad.class);
    }

    public String getActiveListingType() {
        return mActiveListingType;
    }

    public void setActiveListingType(String activeListingType) {
        this.mActiveListingType = activeListingType;
    }

    public String getActiveListingTypeLabel() {
        return this.mActiveListingTypeLabel;
    }

    public void setActiveListingTypeLabel(String activeListingTypeLabel) {
        this.mActiveListingTypeLabel = activeListingTypeLabel;
    }

    /**
     * Any non-empty listing type other than exactly "FREE" counts as paid.
     */
    public boolean hasPaidListingType() {
        return !TextUtils.isEmpty(mActiveListingType) && !"FREE".equals(mActiveListingType);
    }

    public void setPosterEmail(String email) {
        mPosterEmail = email;
    }

    public String getPosterEmail() {
        return mPosterEmail;
    }

    /**
     * Determine whether we allow duplication for a certain ad.
     *
     * @return if the ad allows duplication or not
     */
    public boolean allowAdDuplication() {
        return isCASAd() || isCarouselPlaceHolder();
    }

    public boolean isPreviewAd() {
        return mIsPreviewAd;
    }

    public void setPreviewAd(boolean previewAd) {
        mIsPreviewAd = previewAd;
    }

    /**
     * Needs an ACTIVE status and the partner check to be false.
     */
    public boolean canBeShared() {
        return isActive() && !isZipRecruiterAd() && !isExpired();
    }

    /**
     * Each constant's val is its Parcel code and must equal its position, because the Parcel
     * constructor reads status with values()[code]; adding a constant anywhere but the end, or
     * with another number, breaks that. setStatus(String) accepts the constant names, not the
     * toString labels.
     */
    public enum AdStatus {
        ACTIVE(0),
        PENDING(1),
        DELAYED(2),
        DELETED(3),
        INACTIVE(4),
        PAUSED(5),
        PAYABLE(6),
        UPLOADING(7),
        EXPIRED(8),
        ARCHIVED(9),
        CREATED(10),
        ;
        private int val;

        private AdStatus(int val) {
            this.val = val;
        }

        @Override
        public String toString() {
            switch (this) {
                case ACTIVE:
                    return "active";
                case PENDING:
                    return "pending";
                case DELAYED:
                    return "delayed";
                case DELETED:
                    return "deleted";
                case INACTIVE:
                    return "inactive";
                case PAUSED:
                    return "paused";
                case PAYABLE:
                    return "payable";
                case UPLOADING:
                    return "upload in progress";
                case EXPIRED:
                    return "expired";
                case ARCHIVED:
                    return "archived";
                case CREATED:
                    return "created";
                default:
                    return "unknown";
            }
        }
    }

    /**
     * Stored in the Parcel by ordinal, so new constants must be appended to keep stored values
     * meaning the same thing.
     */
    public enum SpecialAdType{
        CAS
    }
}
