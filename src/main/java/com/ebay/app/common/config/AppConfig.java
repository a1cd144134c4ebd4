/*
 * Supplies the app's per-site configuration as an abstract base: a site subclass is stored with
 * setInstance, and callers reach it through the static getInstance. Most members are protected
 * fields with fixed defaults that one-line getters hand back, so a subclass changes behavior by
 * assigning fields or overriding methods, and it must implement the abstract ones. Factory methods
 * return either a new object on each call or a shared singleton, depending on the method. A few
 * results are worked out on first use and then kept: category answers in categoryCache, the
 * disabled-attachment set read from resources, the feature display map and the static
 * supported-feature list. The remote-config getters read current Firebase Remote Config values on
 * every call, with built-in fallbacks.
 */
package com.ebay.app.common.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager;
import com.ebay.app.abTesting.HideSmsContactAbTest;
import com.ebay.app.abTesting.HomeFeedAbTest;
import com.ebay.app.abTesting.IconBadgeAbTest;
import com.ebay.app.abTesting.MyAdsBayTreeAbTest;
import com.ebay.app.abTesting.NavBarAbTest;
import com.ebay.app.abTesting.AddPhotosPostAdAbTest;
import com.ebay.app.abTesting.TitleLengthAbTest;
import com.ebay.app.abTesting.AbTestInfo;
import com.ebay.app.abTesting.VehicleValuationAbTest;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.location.models.LocationSuggestion;
import com.ebay.app.common.location.models.raw.RawCapiLocationSuggestion;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.EmailFooterLink;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.adTabs.AdSlotAnalyticsLabelProvider;
import com.ebay.app.common.utils.DefaultCategoryIconProvider;
import com.ebay.app.common.utils.DefaultSearchAttributeValueIconProvider;
import com.ebay.app.common.utils.ImageProvider;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.flagAds.models.FlagAdReason;
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig;
import com.ebay.app.myAds.AbstractFeatureSelector;
import com.ebay.app.myAds.performanceTips.DefaultAdPerformanceTipProvider;
import com.ebay.app.search.refine.attribute.PriceRefiner;
import com.ebay.app.search.refine.attribute.ImageRequiredRefiner;
import com.ebay.app.search.refine.attribute.SortRefiner;
import com.ebay.app.userAccount.login.socialLogin.SocialLoginProvider;
import com.ebay.core.interfaces.AppSettingsCoreInterface;
import com.ebay.core.interfaces.SessionInterface;
import com.ebay.core.networking.api.Endpoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Extends DefaultAppConfig, whose inherited fields (rootLocationId, defaultCategoryId,
 * paidPostingEnabled and others) back several getters further down; a concrete subclass must
 * implement every abstract member, such as createCasHandler, getAppName, getStringMap and
 * getNetworkHandler.
 */
public abstract class AppConfig extends DefaultAppConfig {
    /**
     * Static, so one list is shared by every instance. The first getSupportedFeatures call builds
     * it, and it is kept even if setInstance later installs a different config.
     */
    protected static List<SupportedFeature> supportedFeatures;
    protected boolean settingM;
    protected String bPValue;
    protected String cAValue;
    protected String cBValue;
    protected String cFValue;
    protected String cGValue;
    protected String cHValue;
    protected String cIValue;
    protected String cJValue;
    protected String cSValue;
    protected String cTValue;
    protected String cWValue;
    protected String cXValue;
    protected String cYValue;
    protected String cZValue;
    protected String ciValue;
    protected String ckValue;
    protected String czValue;
    protected Set<String> dLSet;
    protected String dMValue;
    protected String dNValue;
    protected HashMap<FeatureConstants.FeatureDisplay, List<String>> featureDisplayMap;
    /**
     * Stays null unless a subclass assigns it, so getAddressPattern can return null.
     */
    protected Pattern validationPattern;
    protected String dvValue;
    protected String dwValue;
    /**
     * Public and mutable, so any caller can add ids to this set directly.
     */
    public Set<String> ignoredIds = new HashSet<>();
    /**
     * Ids checked by isCategoryInList against the category and its ancestors. Empty by default, so
     * every category is reported as not in the list.
     */
    protected String[] attachmentCategoryIds = new String[0];
    /**
     * Maps a category id to the answer isCategoryInList last computed for it. Entries are never
     * removed, so changing attachmentCategoryIds after a lookup leaves the answers already cached
     * unchanged.
     */
    protected Map<String, Boolean> categoryCache = new HashMap<>();
    /**
     * Returned as-is by getSettingsMap, so entries a caller puts there are seen by every later
     * reader of this config.
     */
    protected Map<String, String> settings = new HashMap<>();
    protected String[] excludedCategoryIds = new String[0];
    protected List<FlagAdReason> flagAdReasons = new ArrayList<>();
    /**
     * Returned as-is by getCustomHeaders; headers added by a caller stay in this shared map.
     */
    protected HashMap<String, String> headerMap = new HashMap<>();
    /**
     * Evaluates to 1440 (60 × 24), the value getPageSize returns.
     */
    protected int pageSize = 60 * 24;
    protected boolean flagJ = true;
    protected boolean flagK = true;
    protected boolean autoRenewInPromoteDefault = false;
    protected boolean flagM = true;
    /**
     * Copies flagM's value (true) once, when the field is initialized; assigning flagM later does
     * not change flagN.
     */
    protected boolean flagN = flagM;
    protected boolean flagO = false;
    protected String pValue = "";
    protected String qValue = "";
    protected String rValue = "";
    protected boolean flagS = false;
    protected boolean flagT = true;
    protected boolean flagU = false;
    protected boolean flagV = false;
    protected boolean flagW = false;
    protected boolean flagX = true;
    protected boolean flagY = false;
    protected boolean flagZ = false;
    protected boolean settingA = false;
    protected boolean settingB = false;
    protected boolean settingC = false;
    protected boolean settingD = false;
    protected boolean settingE = false;
    protected boolean settingF = false;
    protected boolean settingG = false;
    protected boolean settingH = false;
    protected boolean settingI = false;
    protected boolean settingJ = false;
    protected boolean settingK = true;
    protected boolean settingL = false;
    protected boolean settingN = false;
    protected boolean settingO = false;
    protected boolean settingP = true;
    protected boolean settingQ = false;
    protected boolean settingR = false;
    protected boolean settingS = false;
    protected boolean settingT = false;
    protected boolean settingU = false;
    protected boolean settingV = false;
    protected boolean settingW = false;
    protected boolean settingX = false;
    protected boolean settingY = false;
    protected boolean settingZ = false;
    protected boolean flagAa = false;
    protected boolean flagAb = true;
    protected boolean flagAc = false;
    protected boolean flagAd = false;
    protected boolean flagAe = false;
    protected boolean flagAf = false;
    protected boolean flagAg = false;
    protected boolean flagAh = true;
    protected boolean flagAi = false;
    protected boolean flagAj = false;
    protected boolean flagAk = true;
    protected boolean flagAl = false;
    protected boolean flagAm = false;
    protected boolean flagAn = false;
    protected boolean flagAo = false;
    protected boolean flagAp = false;
    protected boolean flagAq = false;
    protected boolean flagAr = false;
    protected boolean flagAs = false;
    protected boolean flagAt = true;
    protected boolean flagAu = false;
    protected boolean flagAv = false;
    protected boolean flagAw = false;
    protected boolean flagAx = false;
    protected boolean flagAy = true;
    protected boolean flagAz = false;
    protected boolean flagAA = false;
    protected boolean flagAB = false;
    protected boolean flagAC = false;
    protected boolean flagAD = true;
    protected boolean flagAE = false;
    protected boolean flagAF = false;
    protected boolean flagAG = true;
    protected boolean flagAH = false;
    protected boolean flagAI = false;
    protected boolean flagAJ = false;
    protected boolean flagAK = true;
    protected boolean flagAL = false;
    protected boolean flagAM = false;
    protected boolean flagAN = false;
    protected boolean flagAO = false;
    protected boolean flagAP = false;
    protected boolean flagAQ = false;
    protected boolean flagAR = false;
    protected boolean flagAS = true;
    protected boolean flagAT = false;
    protected boolean flagAU = false;
    protected boolean flagAV = false;
    protected boolean flagAW = false;
    protected boolean flagAX = false;
    protected boolean flagAY = false;
    protected boolean flagAZ = false;
    protected boolean flagBa = false;
    protected boolean flagBb = false;
    protected boolean flagBc = true;
    protected boolean flagBd = false;
    protected boolean flagBe = false;
    protected boolean flagBf = false;
    protected boolean flagBg = true;
    protected boolean flagBh = false;
    protected boolean flagBi = false;
    protected boolean flagBj = false;
    protected boolean flagBk = false;
    protected boolean flagBl = false;
    protected boolean flagBm = false;
    protected boolean flagBn = false;
    protected boolean flagBo = true;
    protected boolean flagBp = true;
    protected boolean flagBq = false;
    protected boolean flagBr = true;
    protected boolean flagBs = false;
    protected boolean flagBt = false;
    protected boolean flagBu = false;
    protected boolean flagBv = false;
    protected boolean flagBw = false;
    protected boolean flagBx = false;
    protected boolean flagBy = false;
    protected boolean flagBz = false;
    protected boolean flagBA = false;
    protected boolean flagBB = false;
    protected boolean flagBC = false;
    protected boolean flagBD = false;
    protected boolean flagBE = false;
    protected boolean flagBF = true;
    protected boolean flagBG = false;
    protected boolean flagBH = false;
    protected boolean flagBI = false;
    protected boolean flagBJ = false;
    protected boolean flagBK = false;
    protected boolean flagBL = true;
    protected boolean flagBM = false;
    protected String listingFeeType = "AD_LISTING_FEE";
    protected String bOValue = "0";
    protected String bQValue = "0";
    protected String bRValue = "25";
    protected boolean bSFlag = false;
    protected String bTValue = "";
    protected String bUValue = null;
    protected int bcValue = 8;
    protected int bdValue = 25;
    protected int beValue = 1;
    protected int bfValue = 50;
    protected boolean flagBZ = true;
    protected boolean caFlag = false;
    protected boolean cbFlag = false;
    protected int bEValue = 6;
    protected int bFValue = 15;
    protected int bDValue = 0;
    protected int bGValue = 30;
    /**
     * A long literal (2,000,000) written with a lowercase l suffix.
     */
    protected long bHValue = 2000000l;
    protected int bIValue = 999;
    protected int cjValue = 5;
    protected String clValueInner = "";
    /**
     * Returned as-is by getDocumentExtensions, so a caller writing into the array changes it for
     * everyone.
     */
    protected String[] documentExtensions = {"doc", "docx", "rtf", "pdf", "txt"};
    protected String cnValue = "";
    protected long coValue = 2500L;
    protected int cpValue = 3;
    protected String cqValue = null;
    protected String selfExternalWebsiteRel = "self-external-website";
    protected String socialPermissions = "public_profile, email";
    protected String sizeLarge = "large";
    protected String sizeExtraExtraLarge = "extraExtraLarge";
    protected String sizeExtraLarge = "extraLarge";
    protected String sizeTeaser = "teaser";
    protected String sizeThumbnail = "thumbnail";
    protected String sizeSrp = "srp";
    protected String sizeNormal = "normal";
    protected String cDValue = "";
    protected String cEValue = "";
    protected String payflowLinkHost = "pilot-payflowlink.paypal.com";
    protected String cancelUrl = "http://cancel.com";
    protected String confirmUrl = "http://confirm.com";
    protected String cNValue = "";
    protected String paypalExpressCheckoutId = "paypal-express-checkout";
    protected String paypalExpressCheckoutName = "PayPal Express Checkout";
    protected String cQValue = "http://get.a.link";
    protected String cRValue = "http://hack.only.used.by.app.example";
    protected String cUValue = "http://get.a.link";
    protected String cVValue = "http://hack.only.used.by.app.example";
    protected double daValue = 0.0;
    protected double dbValue = 0.0;
    protected int dcValue = 9;
    protected String ddValue = "";
    protected String deValue = "";
    protected int dfValue = 21;
    protected String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Takes dateTimeFormat's value at construction. A subclass that reassigns dateTimeFormat must
     * also reassign this field if the two should match.
     */
    protected String responseDateTimeFormat = dateTimeFormat;
    protected String dateTimeMillisFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    protected String displayDateTimeFormat = "dd/MM/yyyy hh:mm a";
    protected String displayDateFormat = "dd/MM/yyyy";
    protected String displayTimeFormat = "hh:mm a";
    /**
     * Digits plus '.', '-' and '+', returned by getPhoneNumberAllowedCharacters.
     */
    protected String numericCharacters = "0123456789.-+";
    protected String doValue = null;
    protected String dpValue = null;
    protected String dqValue = null;
    protected String drValue = null;
    protected String dsValue = null;
    protected String dtValue = null;
    protected String duValue = null;
    protected String dxValue = "OTHER";
    protected boolean flagDy = true;
    protected boolean flagDz = false;
    /**
     * Default collaborators are created once for each config instance; their getters always return
     * the same object.
     */
    protected ImageProvider.ImageProviderHandler addressNormalizer = new com.ebay.app.postAd.utils.AddressValidator();
    protected com.ebay.app.common.tooltip.ToolTipManager dBProvider = new com.ebay.app.common.tooltip.DefaultToolTipManager();
    protected com.ebay.app.home.models.HomeFeedMode dCProvider = com.ebay.app.home.models.HomeFeedMode.Default.INSTANCE;
    protected com.ebay.app.abTesting.experiments.ContactButtonsTest abTestProvider = new com.ebay.app.abTesting.config.SimpleAbTestProvider();
    protected String eulaCode = "new Eula().code";
    protected Set<PaymentMethodDisplayInfo> paymentMethodDisplayInfos = new HashSet<>();
    protected Set<String> dHSet = new HashSet<>();
    protected Set<String> dISet = new HashSet<>();
    protected Set<String> dJSet = new HashSet<>();
    protected Set<String> attachmentDisabledCategories = new HashSet<>();
    /**
     * Defaults to -1, returned by getCRNumber.
     */
    protected int dPValue = -1;
    protected boolean dQFlag = false;
    protected String dRValue = "";
    protected float dSValue = 2.0F;
    protected String dTValue = "title";
    protected boolean dUFlag = true;
    /**
     * Inner ConfigValues object bound to this instance, so its getters read this config's fields
     * as they are at the time of the call.
     */
    private ConfigValues configValues = new ConfigValues();

    /**
     * Casts the object held by DefaultAppConfig. If what was registered there is not an AppConfig,
     * the cast throws ClassCastException.
     */
    public static AppConfig getInstance() {
        return (AppConfig) DefaultAppConfig.getInstance();
    }

    /**
     * Builds a new provider on each call; the handlers are not cached.
     */
    public com.ebay.app.userAccount.register.RegistrationFragmentProvider getRegisterHandler() {
        return new com.ebay.app.userAccount.register.RegistrationFragmentProvider();
    }

    public com.ebay.app.userAccount.login.LoginHandler getLoginHandler() {
        return new com.ebay.app.userAccount.login.LoginHandler();
    }

    /**
     * Stores through DefaultAppConfig, so getInstance returns this object from then on.
     */
    public static void setInstance(AppConfig created) {
        DefaultAppConfig.setInstance(created);
    }

    /**
     * From here on, one-line getters return the field they name with no computation. Their
     * defaults come from the field declarations above, and a subclass overrides them by assigning
     * those fields.
     */
    public boolean isSomeFlagE() {
        return flagS;
    }

    public boolean isFlagF() {
        return flagW;
    }

    public boolean isFlagG() {
        return settingN;
    }

    public boolean isFlagH() {
        return settingO;
    }

    public boolean isFlagI() {
        return settingP;
    }

    public boolean isFlagJ() {
        return settingT;
    }

    public boolean isFlagK() {
        return flagAf;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, String> getSettingsMap() {
        return settings;
    }

    public Map<String, String> getCustomHeaders() {
        return headerMap;
    }

    public boolean isAgFlag() {
        return flagAg;
    }

    public boolean isBXFlagD() {
        return flagBx;
    }

    public boolean isAhFlag() {
        return flagAh;
    }

    public boolean isAjFlag() {
        return flagAj;
    }

    public boolean isREnabled() {
        return flagAl;
    }

    public boolean isAmFlag() {
        return flagAm;
    }

    public boolean isAnFlag() {
        return flagAn;
    }

    public boolean isAuFlag() {
        return flagAu;
    }

    public boolean isAwFlag() {
        return flagAw;
    }

    public boolean isWEnabled() {
        return flagAJ;
    }

    public boolean isXEnabled() {
        return flagAK;
    }

    public boolean isYEnabled() {
        return flagBa;
    }

    public boolean isZEnabled() {
        return flagAW;
    }

    public boolean isAEnabled() {
        return flagAX;
    }

    public boolean isBbFlag() {
        return flagBb;
    }

    public boolean isCEnabled() {
        return flagAD;
    }

    public boolean isDEnabled() {
        return flagAH;
    }

    /**
     * Answers whether the category, or any of its ancestors, matches an id in
     * attachmentCategoryIds, and caches the answer by category id. Example: with ids {"10"} and a
     * category "25" whose parent is "10", the first call reaches equalsOrHasParent("10"), caches
     * 25→true and returns true; later calls for "25" return from the cache without walking the
     * array. A null category throws NullPointerException at getId.
     */
    public boolean isCategoryInList(Category category) {
        String categoryId = category.getId();

        // Return cached results if set
        if (categoryCache.containsKey(categoryId)) {
            // containsKey is checked rather than get() != null because a cached false is a real
            // answer, not a miss.
            return categoryCache.get(categoryId);
        }

        // Read through the private getter, which returns the field itself, so a subclass's
        // assignment to attachmentCategoryIds is what gets scanned.
        String[] validCategoryIds = getAttachmentCategoryIds();

        // Stops at the first matching id, so the order of ids only affects how soon the loop ends,
        // not the answer.
        for (String id : validCategoryIds) {
            if (category.equalsOrHasParent(id)) {
                // Cache result for next query.
                categoryCache.put(categoryId, true);
                return true;
            }
        }

        // Cache result for next query.
        categoryCache.put(categoryId, false);

        return false;
    }

    /**
     * Delegates unchanged to isCategoryInList, so it shares that method's cache and its rule of
     * checking ancestors.
     */
    public boolean isCategoryAllowed(Category category) {
        return isCategoryInList(category);
    }

    public boolean isBGFlag() {
        return flagBG;
    }

    public boolean isBhFlag() {
        return flagBh;
    }

    public boolean isGFlag() {
        return flagV;
    }

    public boolean isHEnabled() {
        return flagAI;
    }

    public boolean isIEnabled() {
        return flagAY;
    }

    public boolean isJEnabled() {
        return flagBc;
    }

    public boolean isBdFlag() {
        return flagBd;
    }

    public boolean isLEnabled() {
        return bSFlag;
    }

    public String getSelfExternalWebsiteRel() {
        return selfExternalWebsiteRel;
    }

    public ConfigValues getConfigValues() {
        return configValues;
    }

    /**
     * Private getter used only by isCategoryInList.
     */
    private String[] getAttachmentCategoryIds() {
        return attachmentCategoryIds;
    }

    /**
     * Loads the resource array on the first call, while the set is still empty. If the resource
     * array is empty, every call reads it again. Returns the cached set itself, so a caller's
     * changes persist.
     */
    public Set<String> getAttachmentDisabledCategories() {
        // An empty set stands for "not loaded yet", which is why loading happens only when size is
        // 0.
        if (attachmentDisabledCategories.size() == 0) {
            Resources resources = AppContext.getInstance().getResources();
            attachmentDisabledCategories.addAll(Arrays.asList(resources.getStringArray(com.ebay.app.R.array.attachment_disabled_categories)));
        }
        return attachmentDisabledCategories;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns a flow whose order methods do nothing and whose createIntent returns an empty
     * Intent, so purchasing through this default starts no payment.
     */
    public com.ebay.app.featurePurchase.flows.BasePurchaseFlow createFeaturePurchaseHandler(Context context) {
        return new com.ebay.app.featurePurchase.flows.BasePurchaseFlow(context) {
            @Override
            public Intent createIntent(PurchasableItemOrder order) {
                return new Intent();
            }

            @Override
            public void submitOrder(PurchasableItemOrder order, com.ebay.app.featurePurchase.FeaturePurchaseEvents.PurchaseFlowCallback callback) {

            }

            @Override
            public void submitOrderWithCallback(PurchasableItemOrder order, com.ebay.app.featurePurchase.FeaturePurchaseEvents.PurchaseResultCallback callback) {

            }

            public void request(PurchasableItemOrder order) {

            }

            @Override
            public void dispatchOrder(PurchasableItemOrder order) {

            }
        };
    }

    /**
     * Casts the activity to Context and reuses createFeaturePurchaseHandler, so overriding that
     * method changes both entry points.
     */
    public com.ebay.app.featurePurchase.flows.BasePurchaseFlow createFeaturePurchaseHandlerForActivity(com.ebay.app.common.activities.BaseActivity2 activity) {
        return createFeaturePurchaseHandler((Context) activity);
    }

    public DefaultAdPerformanceTipProvider createAdPerformanceTipProvider() {
        return new DefaultAdPerformanceTipProvider();
    }

    /**
     * Reads from the ApiRegistry singleton on each call rather than holding the map here.
     */
    public Map<String, Endpoint> getEndpoints() {
        return com.ebay.app.common.networking.api.ApiRegistry.getInstance().getEndpoints();
    }

    /**
     * Also read live from ApiRegistry, so it reflects whatever that registry holds at call time.
     */
    public ApiConfig getApiConfig() {
        return com.ebay.app.common.networking.api.ApiRegistry.getInstance().getApiConfig();
    }

    /**
     * Returns a set of payment methods and their display info.
     * Use findPaymentMethodDisplayInfo to find the payment method from the API with a matching display name.
     */
    public Set<PaymentMethodDisplayInfo> getPaymentMethodDisplayInfos() {
        // Returns the set itself; entries added by a subclass or caller are what
        // findPaymentMethodDisplayInfo searches.
        return paymentMethodDisplayInfos;
    }

    /**
     * Searches for a display info with a matching display name to the given payment method.
     * If a match is found, the payment method is updated, otherwise the display info is not updated.
     * @param paymentMethod The payment method from the API.
     * @return The display info with a matching display name, or null if no match was found.
     */
    public PaymentMethodDisplayInfo findPaymentMethodDisplayInfo(PaymentMethod paymentMethod) {
        // Compares the API name with each info's localized display string. Every info that matches
        // receives the method: it is copied into an existing mPaymentMethod through
        // setPaymentMethod, or assigned if there is none. When several infos share a display name,
        // all are updated, and the one returned is whichever the HashSet yields last. With no
        // match, the method returns null and changes nothing.
        Resources res = AppContext.getInstance().getResources();
        String apiName = paymentMethod.getName();
        PaymentMethodDisplayInfo paymentMethodDisplayInfo = null;
        for (PaymentMethodDisplayInfo info : paymentMethodDisplayInfos) {
            // The display name is resolved from resources on each pass, so the comparison uses the
            // strings of the current locale.
            String paymentMethodDisplayName = res.getString(info.mDisplayStringResource);
            // TextUtils.equals also counts two nulls as equal, so a null API name matches an info
            // whose string resolves to null.
            if (android.text.TextUtils.equals(apiName, paymentMethodDisplayName)) {
                paymentMethodDisplayInfo = info;
                // Updating in place keeps the same PaymentMethod object that other holders of
                // mPaymentMethod already reference.
                if (info.mPaymentMethod != null) {
                    info.mPaymentMethod.setPaymentMethod(paymentMethod);
                } else {
                    info.mPaymentMethod = paymentMethod;
                }
            }
        }
        return paymentMethodDisplayInfo;
    }

    /**
     * Builds a new list on each call, holding DATETIME then UNKNOWN, so callers may modify it.
     */
    public List<AttributeData.AttributeType> getAttributeTypes() {
        List<AttributeData.AttributeType> list = new ArrayList<>();
        list.add(AttributeData.AttributeType.DATETIME);
        list.add(AttributeData.AttributeType.UNKNOWN);
        return list;
    }

    /**
     * Returns shared singletons from these config classes rather than new objects.
     */
    public com.ebay.app.messageBox.config.MessageBoxFeatureConfig getMessageBoxFeatureConfig() {
        return com.ebay.app.messageBox.config.MessageBoxFeatureConfig.getInstance();
    }

    public com.ebay.app.notificationCenter.config.NotificationCenterConfig getNotificationCenterConfig() {
        return com.ebay.app.notificationCenter.config.NotificationCenterConfig.getInstance();
    }

    public KapiExperimentHandler getKapiExperimentHandler() {
        return KapiExperimentHandler.getInstance();
    }

    public com.ebay.app.search.browse.config.BrowseConfig getBrowseConfig() {
        return com.ebay.app.search.browse.config.BrowseConfig.getInstance();
    }

    /**
     * Creates a new SearchConfig on each call.
     */
    public com.ebay.app.search.SearchConfig createSearchConfig() {
        return new com.ebay.app.search.SearchConfig();
    }

    /**
     * Creates a new FavoritesManagerImpl on each call, so callers that need shared state must keep
     * the instance themselves.
     */
    public com.ebay.app.favorites.data.managers.FavoritesManager getFavoritesManager() {
        return new com.ebay.app.favorites.data.managers.FavoritesManagerImpl();
    }

    public boolean isAkFlag() {
        return flagO;
    }

    public boolean isAlFlag() {
        return flagAo;
    }

    public String getSocialPermissions() {
        return socialPermissions;
    }

    /**
     * Throws UnsupportedOperationException while the list is empty, which is the case with the
     * default, until a subclass fills flagAdReasons.
     */
    public List<FlagAdReason> getFlagAdReasons() {
        if (flagAdReasons.size() <= 0) {
            throw new UnsupportedOperationException("This must be overridden by the app if flag ads is enabled");
        }

        return flagAdReasons;
    }

    public boolean isAqEnabled() {
        return flagAL;
    }

    public boolean isArEnabled() {
        return flagAM;
    }

    public boolean isAsEnabled() {
        return flagAN;
    }

    public boolean isAtFlag() {
        return flagAO;
    }

    public boolean isAuFlagBn() {
        return flagBn;
    }

    public boolean isAvFlagBo() {
        return flagBo;
    }

    public boolean isAwFlagM() {
        return flagM;
    }

    public boolean isAxFlagN() {
        return flagN;
    }

    /**
     * This method should be overridden to enable adjust tracking
     */
    public String getAdjustToken() {
        // Throwing here, instead of returning null, makes a missing override fail at the first
        // call.
        throw new UnsupportedOperationException("Must be implemented if Adjust is enabled");
    }

    /**
     * This method should be overridden to enable adjust tracking
     */
    public Map<String, String> getAdjustEvents() {
        // Same contract as getAdjustToken: a subclass that enables this tracking must override it,
        // or the call throws.
        throw new UnsupportedOperationException("Must be implemented if Adjust is enabled");
    }

    /**
     * This method should be overridden to track adjust parameters.
     */
    public Map<String, String> getAdjustParams() {
        // Also throws unless overridden.
        throw new UnsupportedOperationException("Must be implemented if Adjust is enabled");
    }

    public com.ebay.app.home.config.HomeScreenConfig getHomeScreenConfig() {
        return com.ebay.app.home.config.HomeScreenConfig.getInstance();
    }

    /**
     * Returns a new SponsoredAdConfig2 on each call.
     */
    public com.ebay.app.sponsoredAd.config.SponsoredAdConfig2 getSponsoredAdConfig() {
        return new com.ebay.app.sponsoredAd.config.SponsoredAdConfig2();
    }

    public boolean isAEFlag() {
        return flagX;
    }

    public boolean isAFEnabled() {
        return flagY;
    }

    public boolean isAGEnabled() {
        return settingD;
    }

    public boolean isAHFlagX() {
        return settingE;
    }

    public boolean isAIEnabled() {
        return settingF;
    }

    public boolean isAJEnabled() {
        return settingG;
    }

    public boolean isAKFlagX() {
        return settingH;
    }

    public boolean isALEnabled() {
        return settingJ;
    }

    public boolean isAMEnabled() {
        return settingK;
    }

    public boolean isANFlag() {
        return settingI;
    }

    public boolean isAOEnabled() {
        return settingB;
    }

    public boolean isAPEnabled() {
        return settingC;
    }

    public boolean isAQFlag() {
        return settingL;
    }

    public boolean isARFlag() {
        return settingU;
    }

    public boolean isASFlag() {
        return settingX;
    }

    public boolean isATEnabled() {
        return settingV;
    }

    public boolean isAUFlag() {
        return flagAS;
    }

    public boolean isAVFlag() {
        return settingY;
    }

    public String getAWValue() {
        return czValue;
    }

    public String getAXValue() {
        return cAValue;
    }

    public String getAYValue() {
        return sizeNormal;
    }

    public String getAZValue() {
        return cBValue;
    }

    public String getBaValue() {
        return cDValue;
    }

    public String getBbValue() {
        return cEValue;
    }

    public int getPasswordMinLength() {
        return bcValue;
    }

    public int getPasswordMaxLength() {
        return bdValue;
    }

    public int getNameMinLength() {
        return beValue;
    }

    public int getNameMaxLength() {
        return bfValue;
    }

    public boolean isBGFlagX() {
        return flagAa;
    }

    public boolean isAiFlag() {
        return flagAi;
    }

    public boolean isBIFlag() {
        return flagAk;
    }

    public boolean isBJFlag() {
        return flagAt;
    }

    public boolean isBKFlag() {
        return flagAE;
    }

    public boolean isBLFlag() {
        return flagAF;
    }

    public boolean isBmFlag() {
        return flagAG;
    }

    public boolean isBNFlag() {
        return flagAP;
    }

    public boolean isBOFlag() {
        return flagAQ;
    }

    public boolean isBPFlag() {
        return flagAR;
    }

    public boolean isBQFlag() {
        return flagAV;
    }

    public boolean isBRFlag() {
        return flagAT;
    }

    public boolean isBSFlagX() {
        return flagAy;
    }

    public boolean isBTFlag() {
        return flagAz;
    }

    public boolean isBUFlag() {
        return flagAA;
    }

    public boolean isBVFlag() {
        return flagAB;
    }

    public String getBwValue() {
        return listingFeeType;
    }

    public String getBxValue() {
        return bPValue;
    }

    public String getByValue() {
        return bQValue;
    }

    public String getBzValue() {
        return bRValue;
    }

    public String getBAValue() {
        return bUValue;
    }

    public String getBBValue() {
        return cnValue;
    }

    public String getEulaCode() {
        return eulaCode;
    }

    public int getBDNumber() {
        return bDValue;
    }

    public int getBENumber() {
        return bEValue;
    }

    public int getBFNumber() {
        return bFValue;
    }

    public int getBGValue() {
        return bGValue;
    }

    public long getBHValue() {
        return bHValue;
    }

    public int getMaxDisplayedPageNumber() {
        return bIValue;
    }

    public String getBJValue() {
        return ciValue;
    }

    public String getBKValue() {
        return ckValue;
    }

    public String[] getDocumentExtensions() {
        return documentExtensions;
    }

    public String getSizeLarge() {
        return sizeLarge;
    }

    public String getSizeSrp() {
        return sizeSrp;
    }

    public String getBOValue() {
        return cFValue;
    }

    public String getBPValue() {
        return cGValue;
    }

    public String getBQValue() {
        return cHValue;
    }

    public String getBRValue() {
        return cIValue;
    }

    public String getBSValue() {
        return cJValue;
    }

    public String getPayPalCancelUrl() {
        return cancelUrl;
    }

    public String getPayPalReturnUrl() {
        return confirmUrl;
    }

    public String getPaypalExpressCheckoutId() {
        return paypalExpressCheckoutId;
    }

    public String getPaypalExpressCheckoutName() {
        return paypalExpressCheckoutName;
    }

    public String getBXValue() {
        return cSValue;
    }

    public String getBYValue() {
        return cTValue;
    }

    public String getBZValue() {
        return cUValue;
    }

    public String getCAValue() {
        return cWValue;
    }

    public String getCBValue() {
        return cXValue;
    }

    public String getCCValue() {
        return cYValue;
    }

    public String getCDValue() {
        return ddValue;
    }

    public String getCEValue() {
        return deValue;
    }

    public String getCFValue() {
        return cZValue;
    }

    public double getCGValue() {
        return daValue;
    }

    public double getCHValue() {
        return dbValue;
    }

    public int getCIValue() {
        return dcValue;
    }

    public int getCJValue() {
        return dfValue;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public String getResponseDateTimeFormat() {
        return responseDateTimeFormat;
    }

    public String getDateTimeMillisFormat() {
        return dateTimeMillisFormat;
    }

    public String getDisplayDateTimeFormat() {
        return displayDateTimeFormat;
    }

    public String getDisplayDateFormat() {
        return displayDateFormat;
    }

    public Pattern getAddressPattern() {
        return validationPattern;
    }

    public String getPhoneNumberAllowedCharacters() {
        return numericCharacters;
    }

    public String getCRValue() {
        return qValue;
    }

    public String getCSValue() {
        return dqValue;
    }

    public String getCTValue() {
        return dpValue;
    }

    public String getCUValue() {
        return pValue;
    }

    public String getCVValue() {
        return dvValue;
    }

    public String getCWValue() {
        return dwValue;
    }

    public boolean isCXFlag() {
        return settingW;
    }

    public boolean isCYFlag() {
        return flagBr;
    }

    public boolean isCZFlag() {
        return flagBy;
    }

    public boolean isCAFlag() {
        return flagBz;
    }

    public boolean isCBFlag() {
        return flagBC;
    }

    public boolean isCCFlag() {
        return flagBA;
    }

    public boolean isCDFlag() {
        return flagBE;
    }

    public boolean isCEFlag() {
        return flagBB;
    }

    public boolean isCFFlag() {
        return flagBD;
    }

    public boolean isCGFlag() {
        return flagBF;
    }

    public boolean isCHFlag() {
        return flagBH;
    }

    public boolean isCIFlag() {
        return flagBI;
    }

    public boolean isCJFlag() {
        return flagBt;
    }

    public boolean isCKFlag() {
        return flagBu;
    }

    public boolean isCLFlagX() {
        return flagBv;
    }

    public boolean isCMFlag() {
        return flagBw;
    }

    public Set<String> getCNSet() {
        return dHSet;
    }

    public Set<String> getCOSet() {
        return dJSet;
    }

    public Set<String> getCPSet() {
        return dISet;
    }

    public Set<String> getCQSet() {
        return dLSet;
    }

    public int getCRNumber() {
        return dPValue;
    }

    public String getCSText() {
        return dMValue;
    }

    public String getCTText() {
        return dNValue;
    }

    public int getDPValue() {
        return cjValue;
    }

    public boolean isDQFlag() {
        return flagBe;
    }

    public boolean isDRFlag() {
        return flagBg;
    }

    public boolean isDSFlagS() {
        return flagAs;
    }

    public boolean isDTFlag() {
        return settingQ;
    }

    public boolean isCZEnabled() {
        return flagAr;
    }

    public boolean isDVFlag() {
        return flagBZ;
    }

    /**
     * Declared to return DefaultMessageBoxConfig but builds the MessageBoxConfig subclass, new on
     * each call.
     */
    public DefaultMessageBoxConfig getMessageBoxConfig() {
        return new com.ebay.app.messageBox.config.MessageBoxConfig();
    }

    public com.ebay.app.cas.CasConfig getCasConfig() {
        return new com.ebay.app.cas.CasConfig.Default();
    }

    /** The site's partner-ad (CAS) provider, which decides which ads are partner ads. */
    public abstract com.ebay.app.cas.CasProvider createCasHandler();

    /**
     * The handlers from here through getTrackingConfig are each new Default implementations on
     * every call; a subclass overrides a getter to supply its own.
     */
    public com.ebay.app.externalPartner.ExternalPartnerHandler getExternalPartnerHandler() {
        return new com.ebay.app.externalPartner.ExternalPartnerHandler.Default();
    }

    public com.ebay.app.search.savedSearch.SavedSearchConfig getSavedSearchConfig() {
        return new com.ebay.app.search.savedSearch.SavedSearchConfig.Default();
    }

    public com.ebay.app.featurePurchase.FeaturePurchaseHandler getFeaturePurchaseHandler() {
        return new com.ebay.app.featurePurchase.FeaturePurchaseHandler.Default();
    }

    public com.ebay.app.externalPartner.PartnerAdHandler createExternalPartnerHandler() {
        return new com.ebay.app.externalPartner.PartnerAdHandler.Default();
    }

    public com.ebay.app.userAccount.authorization.AuthorizationHandler getAuthorizationHandler() {
        return new com.ebay.app.userAccount.authorization.AuthorizationHandler.Default();
    }

    public com.ebay.app.p2pPayments.config.P2pPaymentsHandler getP2pPaymentsHandler() {
        return new com.ebay.app.p2pPayments.config.P2pPaymentsHandler.Default();
    }

    public com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig createSocialLoginHandler() {
        return new com.ebay.app.userAccount.login.socialLogin.SocialLoginConfig.DisabledSocialLoginConfig();
    }

    /**
     * Maps FACEBOOK to "facebook" and GOOGLE to "google". Any other provider throws
     * IllegalArgumentException with the provider's name, and a null provider throws
     * NullPointerException at the switch.
     */
    public String getSocialLoginRel(SocialLoginProvider socialLoginProvider) {
        switch (socialLoginProvider) {
            case FACEBOOK:
                return "facebook";
            case GOOGLE:
                return "google";
            default:
                throw new IllegalArgumentException("Unknown social login provider, don't know what rel to use: " + socialLoginProvider.toString());
        }
    }

    /**
     * Builds a new service on each call around a fresh getP2pPaymentsHandler result plus the app
     * context and settings singletons, so an override of getP2pPaymentsHandler flows through here.
     */
    public com.ebay.app.p2pPayments.config.P2pPaymentsService getP2pPaymentsService() {
        return new com.ebay.app.p2pPayments.config.P2pPaymentsService(getP2pPaymentsHandler(), AppContext.getInstance(), com.ebay.app.common.utils.AppSettings.getInstance());
    }

    /**
     * Creates a new facade around the session and settings it is given, on each call.
     */
    public com.ebay.app.p2pPayments.P2pPaymentsFacade createP2pPaymentsFacade(SessionInterface handler, AppSettingsCoreInterface appSettings) {
        return new com.ebay.app.p2pPayments.P2pPaymentsFacade(handler, appSettings);
    }

    public com.ebay.app.common.tracking.TrackingConfig getTrackingConfig() {
        return new com.ebay.app.common.tracking.TrackingConfig.Default();
    }

    /**
     * Returns the CommonConfig holder singleton, so repeated calls share one object.
     */
    public CommonConfig createCommonHandler() {
        return CommonConfig.Holder.getInstance();
    }

    public boolean isAeFlagGetter() {
        return flagAe;
    }

    public String getDxValue() {
        return dxValue;
    }

    public long getDpValue() {
        return coValue;
    }

    public int getDqValue() {
        return cpValue;
    }

    public boolean isBfFlag() {
        return flagBf;
    }

    public boolean isUFlag() {
        return flagU;
    }

    public boolean isBjFlag() {
        return flagBj;
    }

    public boolean isBpFlag() {
        return flagBp;
    }

    /**
     * When flagAZ is set, returns the shared RemoteAdSettings singleton; otherwise it builds a new
     * FeatureFlagAdSettings on each call.
     */
    public com.ebay.app.tracking.AdSettings createPerformanceHandler() {
        if (flagAZ) {
            return com.ebay.app.settings.RemoteAdSettings.getInstance();
        }
        return new com.ebay.app.settings.FeatureFlagAdSettings();
    }

    /**
     * Builds the map lazily on the first call through the overridable createFeatureDisplayMap and
     * keeps it per instance, unlike the static supportedFeatures.
     */
    public HashMap<FeatureConstants.FeatureDisplay, List<String>> getFeatureDisplayMap() {
        if (featureDisplayMap == null) {
            featureDisplayMap = createFeatureDisplayMap();
        }
        return featureDisplayMap;
    }

    public String getDRValue() {
        return dRValue;
    }

    /**
     * creates a mapping of features to their UI display in the order
     * [Flag, Strikethrough, Partner Tag, Background Color, Bullet Points, In Location]
     *
     * @return a HashMap<FeatureDisplay, List<String>> object to determine UI display of feature
     */
    protected HashMap<FeatureConstants.FeatureDisplay, List<String>> createFeatureDisplayMap() {
        // Only FEATURE_FLAG (AD_URGENT) and FEATURE_BACKGROUND_COLOR (AD_HIGHLIGHT) get lists. The
        // other four keys are stored with null values, so containsKey is true for all six and get
        // returns null for those four.
        HashMap<FeatureConstants.FeatureDisplay, List<String>> featureDisplayMap = new HashMap<>();
        //flag
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_FLAG, Collections.singletonList("AD_URGENT"));
        //strikethrough
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_STRIKE_THROUGH, null);
        //partnertag
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_PARTNER_TAG, null);
        //background color
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_BACKGROUND_COLOR, Collections.singletonList("AD_HIGHLIGHT"));
        //bullet points
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_BULLET_POINTS, null);
        //in loc
        featureDisplayMap.put(FeatureConstants.FeatureDisplay.FEATURE_IN_LOCATION, null);

        return featureDisplayMap;
    }

    /**
     * Only a catch-all key is filled, with the free-listing color resource; the map is new on each
     * call, so a subclass can extend it freely.
     */
    public HashMap<String, Integer> getListingTypeColors() {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put("FOR_ANY_OTHER_LISTING_TYPE_NOT_COVERED_ABOVE", com.ebay.app.R.color.freeListing);
        return colorMap;
    }

    /**
     * Same shape as getListingTypeColors, with a background color resource for the catch-all key.
     */
    public HashMap<String, Integer> getListingTypeBackgroundColors() {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put("FOR_ANY_OTHER_LISTING_TYPE_NOT_COVERED_ABOVE", com.ebay.app.R.color.textPrimaryLightBackground);
        return colorMap;
    }

    /**
     * Empty, mutable, and new on each call.
     */
    public Map<String, LatLng> getLocationLatLngOverrides() {
        return new HashMap<>();
    }

    public Set<String> getExcludedCategoryIds() {
        // Copies excludedCategoryIds into a new set on each call, so duplicate ids collapse and
        // callers' changes do not affect the array.
        return new HashSet<>(Arrays.asList(excludedCategoryIds));
    }

    public Set<String> getExcludedLocationIds() {
        return new HashSet<>();
    }

    public DefaultSearchAttributeValueIconProvider createSearchAttributeIconProvider() {
        return new DefaultSearchAttributeValueIconProvider();
    }

    public com.ebay.app.common.adDetails.views.AdDetailsViewFactory createAdDetailsView() {
        return new com.ebay.app.common.adDetails.views.AdDetailsViewFactory();
    }

    public com.ebay.app.common.location.config.LocationHandler createLocationHandler() {
        return new com.ebay.app.common.location.config.LocationHandler();
    }

    public com.ebay.app.indexing.DeepLinkData createIndexingHandler(Uri uri) {
        // Routes the URI right away and returns the result of DeepLinkRouter.route, not a handler
        // object.
        return new com.ebay.app.indexing.DeepLinkRouter(uri).route();
    }

    public DeepLinkParameters createIndexingHandlerAlt() {
        return new DeepLinkParameters();
    }

    public com.ebay.app.indexing.AppIndexer createAppIndexer() {
        return new com.ebay.app.indexing.DefaultAppIndexer();
    }

    /**
     * New DefaultFeatureSelector on each call.
     */
    public AbstractFeatureSelector createMyAdsHandler() {
        return new com.ebay.app.myAds.DefaultFeatureSelector();
    }

    public boolean isDAFlag() {
        return settingM;
    }

    public boolean isAxFlag() {
        return flagAx;
    }

    public boolean isDCFlag() {
        return flagT;
    }

    public boolean isDMEnabled() {
        return flagBl;
    }

    public boolean isDNEnabled() {
        return flagBq;
    }

    public boolean isDOEnabled() {
        return flagJ;
    }

    public boolean isDPEnabled() {
        return flagK;
    }

    public float getDQValue() {
        return dSValue;
    }

    public String getDTValue() {
        return dTValue;
    }

    public List<Float> getDSValues() {
        // Fixed-size list of six values: callers can set elements but cannot add or remove them.
        return Arrays.asList(new Float[]{0.0F, 4.0F, 5.0F, 7.0F, 11.0F, 14.0F});
    }

    /**
     * Returns five rows of eight Float values each, built fresh on every call. Every row starts at
     * 0 except the first, which starts at 1.25.
     */
    public List<List<Float>> getDTLists() {
        // The raw List lets rows be returned as List<List<Float>> through an unchecked conversion.
        List rows = new ArrayList<>();
        Float[] firstRow = new Float[8];
        // the first row's leading value is reused in a later row
        Float oneAndQuarter = firstRow[0] = 1.25F;
        firstRow[1] = 3.1F;
        firstRow[2] = 5.25F;
        firstRow[3] = 7.25F;
        firstRow[4] = 9.25F;
        firstRow[5] = 12.9F;
        firstRow[6] = 14.0F;
        firstRow[7] = 15.25F;
        rows.add(Arrays.asList(firstRow));
        Float[] secondRow = new Float[8];
        // One boxed zero is shared as the first element of rows two through five.
        Float zero = 0.0F;
        secondRow[0] = zero;
        secondRow[1] = 1.2F;
        secondRow[2] = 3.5F;
        secondRow[3] = 6.0F;
        secondRow[4] = 8.0F;
        secondRow[5] = 12.0F;
        secondRow[6] = 13.5F;
        secondRow[7] = 16.0F;
        rows.add(Arrays.asList(secondRow));
        // Rows three to five are built inline from array literals; they are fixed-size lists like
        // the first two.
        rows.add(Arrays.asList(new Float[]{zero, oneAndQuarter, Float.valueOf(3.75F), Float.valueOf(6.25F), Float.valueOf(8.75F),
                Float.valueOf(13.75F), Float.valueOf(16.25F), Float.valueOf(20.0F)}));
        rows.add(Arrays.asList(new Float[]{zero, Float.valueOf(1.56F), Float.valueOf(4.69F), Float.valueOf(7.81F),
                Float.valueOf(10.94F), Float.valueOf(17.19F), Float.valueOf(20.3F), Float.valueOf(25.0F)}));
        rows.add(Arrays.asList(new Float[]{zero, Float.valueOf(1.95F), Float.valueOf(5.86F), Float.valueOf(9.77F),
                Float.valueOf(13.67F), Float.valueOf(21.48F), Float.valueOf(25.4F), Float.valueOf(31.25F)}));
        return rows;
    }

    public boolean isDUFlagX() {
        return dQFlag;
    }

    public com.ebay.app.flagAds.config.FlagAdsHandler getFlagAdsHandler() {
        return com.ebay.app.flagAds.config.DefaultFlagAdsHandler.getInstance();
    }

    /**
     * Creates the list lazily on the first call and stores it in the static field. Later calls,
     * from any instance, return that same list.
     */
    public List<SupportedFeature> getSupportedFeatures() {
        if (supportedFeatures == null) {
            supportedFeatures = createSupportedFeatures();
        }
        return supportedFeatures;
    }

    /**
     * Both TestConfig getters build a new default TestConfig on each call.
     */
    public com.ebay.app.abTesting.config.TestConfig getHomeFeedTestConfig() {
        return new com.ebay.app.abTesting.config.TestConfig();
    }

    public com.ebay.app.abTesting.config.TestConfig createAbTestHandlerAlt() {
        return new com.ebay.app.abTesting.config.TestConfig();
    }

    public com.ebay.app.abTesting.experiments.ContactButtonsTest getAbTestProvider() {
        return abTestProvider;
    }

    /**
     * Hook for subclasses; the default is an empty list, which getSupportedFeatures then caches
     * like any other result.
     */
    protected List<SupportedFeature> createSupportedFeatures() {
        return new ArrayList<>();
    }

    public boolean isDhFlag() {
        return flagBm;
    }

    public boolean isDiFlag() {
        return flagDz;
    }

    public ImageProvider.ImageProviderHandler getDAProvider() {
        return addressNormalizer;
    }

    public com.ebay.app.common.tooltip.ToolTipManager getToolTipsManager() {
        return dBProvider;
    }

    public com.ebay.app.home.models.HomeFeedMode getHomeProvider() {
        return dCProvider;
    }

    public List<com.ebay.app.search.refine.attribute.RefineDataSource> createRefineFilters() {
        // New fixed-size list on each call, in the order sort, category, location, price, then
        // image-required.
        return Arrays.asList(new com.ebay.app.search.refine.attribute.RefineDataSource[]{
                new SortRefiner(),
                new com.ebay.app.search.refine.attribute.CategoryRefiner(),
                new com.ebay.app.search.refine.attribute.LocationRefineOptions(),
                new PriceRefiner(),
                new ImageRequiredRefiner()
        });
    }

    public List<com.ebay.app.search.refine.models.RefineDrawerRow> getEmptyRefineList() {
        // Immutable empty list; adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    public boolean isDUFlagY() {
        return dUFlag;
    }

    public String getKillAlertTitle() {
        // Reads the remote value on every call; the remote-config getters that follow fall back to
        // their second argument (empty text or false here) when the key yields nothing.
        return FirebaseRemoteConfigManager.getConfig().getString("sKillOrUpgradeAlertTitle", "");
    }

    public boolean isSoftUpgrade() {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bSoftUpgradeApp", false);
    }

    public boolean isForceUpgrade() {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bForceUpgradeApp", false);
    }

    public boolean isKillApp() {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bKillApp", false);
    }

    /**
     * The fallback message is resolved from string resources on every call, even when a remote
     * value exists, because Java evaluates the argument first.
     */
    public String getKillAlertMessage() {
        return FirebaseRemoteConfigManager.getConfig()
                .getString("sKillOrUpgradeAlertMessage", getString(com.ebay.app.R.string.application_disabled_message));
    }

    public String getKillAlertButtonText() {
        return FirebaseRemoteConfigManager.getConfig().getString("sKillOrUpgradeAlertActionButtonText", "");
    }

    /**
     * The dismiss text falls back to the string resource for the update-cancel button.
     */
    public String getKillAlertDismissText() {
        return FirebaseRemoteConfigManager.getConfig()
                .getString("sKillOrUpgradeAlertDismissButtonText",
                getString(com.ebay.app.R.string.application_update_cancel_button));
    }

    public boolean isShowAutoRenewInPromote() {
        // Falls back to autoRenewInPromoteDefault through ConfigValues, which is false unless a
        // subclass changes that field.
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bShowAutoRenewInPromote", getConfigValues().isAutoRenewInPromoteDefault());
    }

    public boolean isAdobeCmEnabled() {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bAdobeCMEnabled", false);
    }

    public List<String> getBayTreeCategoryIds() {
        // The fallback is the CSV text "-1", handed to getStringCsvAsList like any remote value.
        return FirebaseRemoteConfigManager.getConfig().getStringCsvAsList("csvBayTreeCategoryIds", "-1");
    }

    public String getBayTreeLimitText() {
        return FirebaseRemoteConfigManager.getConfig().getString("sBayTreeLimitText", "");
    }

    public String getBayTreeTncText() {
        return FirebaseRemoteConfigManager.getConfig().getString("sBayTreeTncText", "");
    }

    public String getBayTreeTncUrl() {
        return FirebaseRemoteConfigManager.getConfig().getString("sBayTreeTncUrl", "");
    }

    public String getBayTreeClickOutUrl() {
        return FirebaseRemoteConfigManager.getConfig().getString("sBayTreeClickOutUrl", "");
    }

    public String getAppStoreUrl() {
        return FirebaseRemoteConfigManager.getConfig()
                .getString("sAppStoreURL", "market://details?id=" + AppContext.getInstance().getPackageName());
    }

    public boolean isPapiConversationDetails() {
        return FirebaseRemoteConfigManager.getConfig().getBoolean("bUsePapiForConversationDetails", false);
    }

    /**
     * New PostAdFlowConfig on each call.
     */
    public com.ebay.app.postAd.config.PostAdFlowConfig getPostAdFlowConfig() {
        return new com.ebay.app.postAd.config.PostAdFlowConfig();
    }

    public boolean isEDEnabled() {
        return flagBJ;
    }

    public boolean isEEEnabled() {
        return flagBK;
    }

    public boolean isEFEnabled() {
        return flagBM;
    }

    public boolean isCbFlag() {
        return cbFlag;
    }

    public AdSlotAnalyticsLabelProvider createAdSlotAnalyticsLabelProvider() {
        return new AdSlotAnalyticsLabelProvider();
    }

    /**
     * Returns the shared DefaultGdprConfig singleton.
     */
    public com.ebay.app.gdpr.config.DefaultGdprConfig getGdprConfig() {
        return com.ebay.app.gdpr.config.DefaultGdprConfig.getInstance();
    }

    /**
     * The factories through createAnalyticsHelper each build a new default object per call.
     */
    public com.ebay.app.search.history.SearchHistoryStore createSearchHistoryStore() {
        return new com.ebay.app.search.history.DefaultSearchHistoryStore();
    }

    public com.ebay.app.common.location.provider.LocationProvider createLocationProvider() {
        return new com.ebay.app.common.location.provider.DefaultLocationProvider();
    }

    public com.ebay.app.home.repositories.feed.HomeFeedRepositoryFactory createHomeRepository() {
        return new com.ebay.app.home.repositories.feed.HomeFeedRepositoryFactory();
    }


    public com.ebay.app.common.location.LocationSettings createLocationSettings() {
        return new com.ebay.app.common.location.DefaultLocationSettings();
    }

    /**
     * Private helper that resolves string resources through the AppContext singleton, used for the
     * remote-config fallbacks.
     */
    private String getString(int resId) {
        return AppContext.getInstance().getString(resId);
    }

    public com.ebay.app.common.push.config.PushConfig createPushConfig() {
        return new com.ebay.app.common.push.config.PushConfig();
    }

    public com.ebay.app.search.helpers.SearchHelper createSearchHandler() {
        return new com.ebay.app.search.helpers.SearchHelper();
    }

    public com.ebay.app.common.push.handlers.MarketingNotificationHandler createPushHandler() {
        return new com.ebay.app.common.push.handlers.MarketingNotificationHandler();
    }

    public com.ebay.app.analytics.AnalyticsHelper createAnalyticsHelper() {
        return new com.ebay.app.analytics.AnalyticsHelper();
    }

    /**
     * New mapper on each call, turning raw location suggestions into LocationSuggestion models.
     */
    public com.ebay.app.common.network.RawMapper<LocationSuggestion, RawCapiLocationSuggestion> getCapiLocationSuggestionMapper() {
        return new com.ebay.app.common.location.mapper.RawLocationSuggestionMapper();
    }

    public com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener createActivityLifecycleHandler() {
        // Despite the create prefix, returns the processor's shared companion instance.
        return com.ebay.app.common.activities.lifecycle.DefaultBaseActivityLifecycleProcessor.Companion.getInstance();
    }

    public AbTestInfo[] getAbTests() {
        // Builds a new array of 16 tests on each call. AdDetailsAbTest comes from its getInstance,
        // so it is shared; the other 15 are new objects.
        return new AbTestInfo[]{new com.ebay.app.abTesting.PostAdFlowAbTest(), new com.ebay.app.abTesting.SearchResultsAbTest(),
                com.ebay.app.abTesting.AdDetailsAbTest.getInstance(), new com.ebay.app.abTesting.ContactSellerAbTest(),
                new com.ebay.app.abTesting.HomeScreenAbTest(), new HomeFeedAbTest(), new IconBadgeAbTest(),
                new com.ebay.app.abTesting.AdCardAbTest(), new NavBarAbTest(), new com.ebay.app.abTesting.ChatAbTest(),
                new VehicleValuationAbTest(), new com.ebay.app.abTesting.FavoritesAbTest(), new HideSmsContactAbTest(),
                new AddPhotosPostAdAbTest(), new TitleLengthAbTest(), new MyAdsBayTreeAbTest()};
    }

    public boolean isEXEnabled() {
        return flagBL;
    }

    // ---- The switches and values the screens read. Values come from the country configuration's
    // fields where it sets them; the rest are off (false), empty or absent.

    public String getDefaultLocationId() {
        // Values from here on come from fields inherited from DefaultAppConfig or are fixed
        // constants; a subclass changes them by setting those fields or by overriding.
        return rootLocationId;
    }

    public String getDefaultCategoryId() {
        return defaultCategoryId;
    }

    public String getRootCategoryId() {
        return rootCategoryId;
    }

    public boolean shouldCopyLocationItems() {
        return false;
    }

    public boolean useTopLevelLocationsOnly() {
        return false;
    }

    public boolean isPostcodeSearchEnabled() {
        return false;
    }

    public boolean shouldOverrideRootLatLng() {
        return false;
    }

    public boolean isGeolocationEnabled() {
        return false;
    }

    public boolean isDistanceSearchEnabled() {
        return distanceFilterEnabled;
    }

    public boolean isMachineIdSyncEnabled() {
        return false;
    }

    public boolean isGoogleAnalyticsEnabled() {
        // True only when the subclass's getStringMap has entries; a null map throws
        // NullPointerException.
        return !getStringMap().isEmpty();
    }

    public boolean isGoogleAnalyticsDryRun() {
        return false;
    }

    public boolean isSavedSearchPushEnabled() {
        return savedSearchAlertsEnabled;
    }

    public boolean isSavedSearchFrequencyEnabled() {
        return false;
    }

    /**
     * Alert frequencies are off (isSavedSearchFrequencyEnabled): the user is not asked, and every
     * alert is sent daily.
     */
    public com.ebay.app.search.savedSearch.SavedSearchFrequencies getSavedSearchFrequencies() {
        // Offers exactly one choice: the label is the localized daily string, the value is
        // "DAILY", and the default index 0 picks it. The searchUrl argument is not used.
        return new com.ebay.app.search.savedSearch.SavedSearchFrequencies() {
            @Override
            public String[] getFrequencyLabels(String searchUrl, android.content.Context context) {
                return new String[]{context.getString(com.ebay.app.R.string.SavedSearchDaily)};
            }

            @Override
            public String[] getFrequencyValues(String searchUrl, android.content.Context context) {
                return new String[]{"DAILY"};
            }

            @Override
            public int getDefaultFrequencyIndex(String searchUrl) {
                return 0;
            }
        };
    }

    public boolean isSavedSearchNameEditable() {
        return false;
    }

    public boolean omitUserIdForSavedSearches() {
        return false;
    }

    /** The app's own registration form (RegistrationActivity, its presenter, UserManager.registerUser). */
    public boolean isNativeRegistrationEnabled() {
        return true;
    }

    public String getRegistrationWebViewUrl() {
        // Null here, so no web-view registration URL is offered by default.
        return null;
    }

    public String getRegistrationExternalUrl() {
        // Comes from the inherited registerUrl field.
        return registerUrl;
    }

    public String getRegistrationTrackingParam() {
        return "";
    }

    public boolean isCameraPermissionCheckEnabled() {
        return false;
    }

    public boolean isPrimaryOptionEnabled() {
        return false;
    }

    public boolean isSecondaryOptionEnabled() {
        return false;
    }

    /** A valid registration form is sent on (else the form says registration is unavailable). */
    public boolean isRegistrationNextStepEnabled() {
        return true;
    }

    public boolean isPostAdEnabled() {
        return true;
    }

    public boolean isPostingFeeCheckEnabled() {
        // Both posting-fee checks read the same inherited paidPostingEnabled field, so they always
        // agree unless one is overridden.
        return paidPostingEnabled;
    }

    public boolean isCreatedAdPayable() {
        return paidPostingEnabled;
    }

    public boolean showZeroPriceAsAmount() {
        return false;
    }

    public String getJobsCategoryId() {
        return "";
    }

    public String getPetsCategoryId() {
        return "";
    }

    public String getAutosCategoryId() {
        // The autos category is the inherited makeModelCategoryId.
        return makeModelCategoryId;
    }

    public String getDealerAttributeName() {
        return "";
    }

    public String getDealerAttributeValuePrefix() {
        return "";
    }

    public String getPromotedCategoryId() {
        return featuredCategoryId;
    }

    public boolean isAdViewCountHidden() {
        // Inverse of the inherited adStatisticsEnabled: counts are hidden exactly when statistics
        // are off.
        return !adStatisticsEnabled;
    }

    public boolean isContactSectionEnabled() {
        // True when any one of the three inherited reply flags (email, phone, SMS) is on.
        return emailReplyEnabled || phoneReplyEnabled || smsReplyEnabled;
    }

    public boolean isResponseTimeEnabled() {
        return false;
    }

    public boolean isAdActivationEnabled() {
        return true;
    }

    public boolean isAdPauseEnabled() {
        return true;
    }

    public boolean isPayToActivateEnabled() {
        return true;
    }

    public boolean isDeleteReasonEnabled() {
        return false;
    }

    public boolean isNotifyBuyersOnDeleteEnabled() {
        return false;
    }

    public boolean isAdRankEnabled() {
        return false;
    }

    public boolean isAdPageNumberEnabled() {
        return false;
    }

    public boolean showAdRank() {
        return false;
    }

    public boolean showPageNumber() {
        return false;
    }

    public int getTopAdMaxPage() {
        return 0;
    }

    public int getFeaturedMaxPage() {
        return 0;
    }

    public boolean isLongFeatureDescriptionEnabled() {
        return false;
    }

    public boolean isFeaturePurchaseEnabled() {
        // Follows the inherited promoteAdEnabled field.
        return promoteAdEnabled;
    }

    public boolean isPromoteAnyAdEnabled() {
        return false;
    }

    public boolean isActivateListingEnabled() {
        return false;
    }

    public boolean isAutoRenewEnabled() {
        return false;
    }

    public boolean isPaymentDialogEnabled() {
        return false;
    }

    public boolean isRemoteStatusToggleEnabled() {
        return false;
    }

    public boolean isApplyPurchasedFeaturesEnabled() {
        return false;
    }

    public boolean isFeatureDurationEnabled() {
        return true;
    }

    public boolean isFeatureGroupingEnabled() {
        return false;
    }

    public boolean isShortFeatureNameEnabled() {
        return false;
    }

    public boolean isSupportedFeatureFilterEnabled() {
        return false;
    }

    public String getDefaultFeatureName() {
        return "";
    }

    public String getListingTypeGroupType() {
        return "";
    }

    public boolean isExpressCheckoutEnabled() {
        return false;
    }

    public String getExpressCheckoutUrl() {
        // The express-checkout URLs default to cQValue and cRValue, which a subclass must assign
        // to get real endpoints.
        return cQValue;
    }

    public String getExpressCheckoutReturnUrl() {
        return cRValue;
    }

    public String getPayPalEnvironment() {
        // Returns the payflowLinkHost field, which holds a host name rather than a full URL.
        return payflowLinkHost;
    }

    public String getPayPalSuccessUrl() {
        // Returns the same confirmUrl as getPayPalReturnUrl, so success and return point to one
        // address unless overridden.
        return confirmUrl;
    }

    public boolean usePayPalTransactionId() {
        return false;
    }

    public String getPaymentWebsiteUrl() {
        return "";
    }

    public String getFeatureOrderPaymentUrl() {
        return "";
    }

    public boolean isSaveCardAvailable() {
        return false;
    }

    public boolean isSaveCardCheckedByDefault() {
        return false;
    }

    public WebViewSslErrorHandler getSslErrorHandler() {
        // Builds a new handler, contact config and bump-up config on each call.
        return new WebViewSslErrorHandler();
    }

    public ContactMethodConfig getContactMethodConfig() {
        return new ContactMethodConfig();
    }

    public BumpUpConfig getBumpUpConfig() {
        return new BumpUpConfig();
    }

    /** Whether bumping up expired ads is offered at all (BumpUpEligibilityChecker). */
    public boolean cachedAttachmentSet() {
        return false;
    }

    /** Whether a job ad's own apply link replaces the contact buttons. */
    public boolean hackUrlAlt() {
        return false;
    }

    public com.ebay.app.externalPartner.PartnerAdHandler createExternalPartnerHandlerAlt() {
        return new com.ebay.app.externalPartner.PartnerAdHandler.Default();
    }

    public abstract String getAppName();

    public abstract Constants.AppLocale getLocale();

    public abstract Map<String, String> getStringMap();

    public abstract List<String> getStringList();

    public abstract Hashtable<String, Integer> getIntegerTable();

    public List<EmailFooterLink> getEmailFooterLinks() {
        // Null rather than an empty list, so callers must check for null.
        return null;
    }

    public abstract com.ebay.app.common.networking.handler.NetworkHandler getNetworkHandler();

    /**
     * Gives the same text as String.valueOf(value).
     */
    public String toBooleanString(boolean value) {
        if (value) {
            return "true";
        }
        return "false";
    }

    /**
     * No-op hook; a subclass may append ad details to the builder.
     */
    public void appendAdInfo(StringBuilder builder, Ad ad) {}

    public boolean isValidString(String s) {
        // Accepts every input, null included.
        return true;
    }

    public String getNullString() {
        return "";
    }

    public abstract com.ebay.app.postAd.config.PostAdConfig getPostAdConfig();

    public Map<String, String> getAiMap() {
        // Both maps default to null, not empty.
        return null;
    }

    public Map<String, Integer> getAjMap() {
        return null;
    }

    public abstract int getAdPlacementCount();

    public int getZeroInt() {
        return 0;
    }

    public abstract DefaultCategoryIconProvider getCategoryIconProvider();

    public String getZeroString() {
        return "0";
    }

    public String getEcValue() {
        return null;
    }

    public int getZeroIntAlt() {
        return 0;
    }

    /**
     * Non-static inner class, so each ConfigValues reads the fields of its own enclosing AppConfig
     * at call time.
     */
    public class ConfigValues {
        /**
         * Package-private; isShowAutoRenewInPromote reaches it through getConfigValues.
         */
        boolean isAutoRenewInPromoteDefault() {
            return AppConfig.this.autoRenewInPromoteDefault;
        }

        public String getBTValue() {
            return AppConfig.this.bTValue;
        }

        public String getCLValueInner() {
            return AppConfig.this.clValueInner;
        }
    }
}
