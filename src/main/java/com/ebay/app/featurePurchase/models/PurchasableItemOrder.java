/*
 * Collects, for each ad id, the ordered features and at most one listing type. It also holds the
 * features offered in context, the payment details and flags about the ad. The key set of the
 * features map is the list of ads in the order. Adding a listing type also registers its ad there,
 * and the single-order getters, emptiness check, totals and parceling all walk that key set. A
 * lone ad keyed by the empty string is renamed to the real id when a listing type is added for it
 * or when updateAd is called.
 */
package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.userAccount.models.BillingAddress;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An order of features and listing types, per ad, with how it is paid and where in the app it was
 * started. Ads keep the order in which they joined the order. Passed between screens as a
 * Parcelable and stored after posting as Gson JSON.
 */
public class PurchasableItemOrder implements Parcelable {

    /**
     * A new instance gets a fresh random id. The Parcel constructor overwrites it, so an order
     * keeps its id when passed between screens.
     */
    private String mUUID = UUID.randomUUID().toString();
    /**
     * Key insertion order is the order in which ads joined. An ad stays a key even when its list
     * is empty.
     */
    private LinkedHashMap<String, List<PurchasableFeature>> mOrderedFeatures = new LinkedHashMap<>();
    /**
     * At most one listing type per ad. An ad missing from this map and an ad mapped to null both
     * read as having no listing type.
     */
    private LinkedHashMap<String, PurchasableListingType> mOrderedListingTypes = new LinkedHashMap<>();
    /** Features the user was offered in context (while posting), with whether each was ticked. */
    private List<PurchasableFeature> mContextualFeatures = new ArrayList<>();
    private PaymentMethod mPaymentMethod;
    private String mPromotionCode;
    private BillingAddress mBillingAddress;
    /**
     * Starts as UNKNOWN. writeToParcel calls name() on it, so it must not be set to null.
     */
    private FeatureConstants.SellingPoint mSellingPoint = FeatureConstants.SellingPoint.UNKNOWN;
    private boolean mNewAd;
    private boolean mEditedAd;
    private boolean mRepost;
    private boolean mInReview;
    private boolean mShouldPlaceOrderAsap;

    public PurchasableItemOrder() {}

    /**
     * An order for one ad, with nothing in it yet.
     */
    public PurchasableItemOrder(String adId, FeatureConstants.SellingPoint sellingPoint) {
        // Registers the ad with an empty list, so the order already counts as a single order
        // before anything is added.
        mOrderedFeatures.put(adId, new ArrayList<PurchasableFeature>());
        mSellingPoint = sellingPoint;
    }

    public String getUUID() {
        return mUUID;
    }

    public FeatureConstants.SellingPoint getSellingPoint() {
        return mSellingPoint;
    }

    /**
     * Appends even when the same option is already in the list, so a duplicate adds to the
     * subtotal twice.
     */
    public void addFeatureToOrder(String adId, PurchasableFeature feature) {
        featuresFor(adId).add(feature);
    }

    public void addFeatureListToOrder(String adId, List<PurchasableFeature> features) {
        featuresFor(adId).addAll(features);
    }

    /**
     * Sets (or, with null, clears) the ad's listing type. The ad joins the order either way; an
     * order made while its one ad had no id yet (before posting) takes this ad as that one.
     */
    public void addListingTypeToOrder(String adId, PurchasableListingType listingType) {
        // getFirstAdId is not null here, because a single order has exactly one key. Example: an
        // order made with ad id "" that then gets a listing type for ad "123" ends up with the
        // single key "123", keeping its features.
        if (isSingleOrder() && getFirstAdId().isEmpty()) {
            updateAd("", adId);
        }
        // Called for its side effect of making the ad a key of the features map. Without that key,
        // writeToParcel, isEmpty and getOrderSubTotal would never see this listing type.
        featuresFor(adId);
        mOrderedListingTypes.put(adId, listingType);
    }

    private List<PurchasableFeature> featuresFor(String adId) {
        List<PurchasableFeature> features = mOrderedFeatures.get(adId);
        if (features == null) {
            features = new ArrayList<>();
            mOrderedFeatures.put(adId, features);
        }
        return features;
    }

    public Set<String> getOrderedAdIds() {
        // Returns a copy in join order, so callers cannot change which ads are in the order
        // through it.
        return new LinkedHashSet<>(mOrderedFeatures.keySet());
    }

    public String getFirstAdId() {
        // Returns the first ad to join, or null only when no ad is in the order.
        return mOrderedFeatures.isEmpty() ? null : mOrderedFeatures.keySet().iterator().next();
    }

    public List<PurchasableFeature> getOrderedFeaturesForAd(String adId) {
        List<PurchasableFeature> features = mOrderedFeatures.get(adId);
        // A known ad gets its live list, so edits to that list change the order. An unknown ad
        // gets a new empty list, and edits to it are lost.
        return features != null ? features : new ArrayList<PurchasableFeature>();
    }

    public PurchasableListingType getOrderedListingTypeForAd(String adId) {
        return mOrderedListingTypes.get(adId);
    }

    /**
     * The ad's listing type first, when it has one, then its features.
     */
    public List<PurchasableItem> getOrderedItemsForAd(String adId) {
        List<PurchasableItem> items = new ArrayList<>();
        PurchasableListingType listingType = getOrderedListingTypeForAd(adId);
        if (listingType != null) {
            // The listing type contributes whatever items it reports, which need not be exactly
            // one.
            items.addAll(listingType.getOrderedItems());
        }
        items.addAll(getOrderedFeaturesForAd(adId));
        return items;
    }

    public boolean isSingleOrder() {
        // Counts ads, not items: one ad with nothing ordered is still a single order.
        return mOrderedFeatures.size() == 1;
    }

    public String getSingleOrderAdId() {
        return getFirstAdId();
    }

    public List<PurchasableFeature> getSingleOrderFeatures() {
        // With no ads the id is null, and this returns an empty list.
        return getOrderedFeaturesForAd(getSingleOrderAdId());
    }

    public PurchasableListingType getSingleOrderListingType() {
        return getOrderedListingTypeForAd(getSingleOrderAdId());
    }

    public List<PurchasableItem> getSingleOrderItems() {
        return getOrderedItemsForAd(getSingleOrderAdId());
    }

    public boolean isSingleAdOrderAndContainsNoOrderedListingTypes() {
        return isSingleOrder() && getSingleOrderListingType() == null;
    }

    /**
     * True when no ad in the order has a feature or a listing type.
     */
    public boolean isEmpty() {
        // Checks every ad's listing type items and features. An order with no ads at all is empty.
        for (String adId : mOrderedFeatures.keySet()) {
            if (!getOrderedItemsForAd(adId).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void resetOrderedFeaturesButNotListingTypes() {
        // Clears each list in place, so every ad stays in the order and keeps its listing type.
        // Contextual features are not touched.
        for (List<PurchasableFeature> features : mOrderedFeatures.values()) {
            features.clear();
        }
    }

    /**
     * Moves everything ordered for oldAdId to newAdId (a reposted ad gets a new id).
     */
    public void updateAd(String oldAdId, String newAdId) {
        // Rebuilding the map keeps the renamed ad at its old position. Removing and re-putting the
        // entry would move it to the end.
        LinkedHashMap<String, List<PurchasableFeature>> features = new LinkedHashMap<>();
        for (Map.Entry<String, List<PurchasableFeature>> entry : mOrderedFeatures.entrySet()) {
            features.put(entry.getKey().equals(oldAdId) ? newAdId : entry.getKey(), entry.getValue());
        }
        mOrderedFeatures = features;
        // The listing type moves only when one was set. Its position in this map does not matter,
        // because reads go by key.
        if (mOrderedListingTypes.containsKey(oldAdId)) {
            mOrderedListingTypes.put(newAdId, mOrderedListingTypes.remove(oldAdId));
        }
    }

    /**
     * The listing fee ordered for any ad, or null when none is ordered.
     */
    public PurchasableFeature getFee() {
        // Searches ads in join order and each ad's features in list order, so the first listing
        // fee found is returned.
        for (List<PurchasableFeature> features : mOrderedFeatures.values()) {
            for (PurchasableFeature feature : features) {
                if (feature.isListingFee()) {
                    return feature;
                }
            }
        }
        return null;
    }

    /**
     * The sum of the amounts of everything ordered, at the app's price scale.
     */
    public BigDecimal getOrderSubTotal() {
        // Adds each ad's listing type items and then its features, skipping null amounts. Example:
        // a listing type at 2.00, a feature at 1.50 and a feature with no amount give 3.50.
        BigDecimal total = ContextUtils.getZeroPrice();
        for (String adId : mOrderedFeatures.keySet()) {
            for (PurchasableItem item : getOrderedItemsForAd(adId)) {
                if (item.getAmount() != null) {
                    total = total.add(item.getAmount());
                }
            }
        }
        return total;
    }

    public BigDecimal getOrderTotal() {
        // No tax, discount or promotion is applied here, so the total equals the subtotal.
        return getOrderSubTotal();
    }

    public void addToContextualFeatureList(List<PurchasableFeature> features) {
        // Appends without checking for entries that are already present.
        mContextualFeatures.addAll(features);
    }

    public List<PurchasableFeature> getContextualFeatures() {
        return mContextualFeatures;
    }

    public boolean containsContextualFeature(PurchasableFeature feature) {
        return getContextualFeature(feature) != null;
    }

    /**
     * The contextual entry for this very option of the feature, or null.
     */
    public PurchasableFeature getContextualFeature(PurchasableFeature feature) {
        for (PurchasableFeature contextual : mContextualFeatures) {
            // Matches with equals and returns the first equal entry, so any later duplicates are
            // never returned.
            if (contextual.equals(feature)) {
                return contextual;
            }
        }
        return null;
    }

    /**
     * True when another option of the same feature is among the contextual features.
     */
    public boolean containsOtherContextualFeatureFromSameGroup(PurchasableFeature feature) {
        for (PurchasableFeature contextual : mContextualFeatures) {
            // A "same group" match here means the same name. The entry equal to the given feature
            // is skipped, and a feature with a null name matches nothing.
            if (!contextual.equals(feature) && contextual.getName() != null && contextual.getName().equals(feature.getName())) {
                return true;
            }
        }
        return false;
    }

    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        mBillingAddress = billingAddress;
    }

    public String getPromotionCode() {
        return mPromotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        mPromotionCode = promotionCode;
    }

    public boolean isNewAd() {
        return mNewAd;
    }

    public void setIsNewAd(boolean newAd) {
        mNewAd = newAd;
    }

    public boolean isEditedAd() {
        return mEditedAd;
    }

    public void setIsEditedAd(boolean editedAd) {
        mEditedAd = editedAd;
    }

    public boolean isRepost() {
        return mRepost;
    }

    public void setRepost(boolean repost) {
        mRepost = repost;
    }

    public boolean isInReview() {
        return mInReview;
    }

    public void setInReview(boolean inReview) {
        mInReview = inReview;
    }

    public boolean shouldPlaceOrderAsap() {
        return mShouldPlaceOrderAsap;
    }

    public void setShouldPlaceOrderAsap(boolean shouldPlaceOrderAsap) {
        mShouldPlaceOrderAsap = shouldPlaceOrderAsap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        // Writes the ad count, then for each ad its id, its feature list and its listing type or
        // null. This lets the reader rebuild both maps in the same ad order.
        dest.writeInt(mOrderedFeatures.size());
        for (Map.Entry<String, List<PurchasableFeature>> entry : mOrderedFeatures.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
            // Writes null when the ad has no listing type, and the reader then leaves that ad out
            // of the listing type map.
            dest.writeParcelable(mOrderedListingTypes.get(entry.getKey()), flags);
        }
        dest.writeTypedList(mContextualFeatures);
        dest.writeParcelable(mPaymentMethod, flags);
        dest.writeString(mPromotionCode);
        dest.writeParcelable(mBillingAddress, flags);
        // Written by enum name, so renaming a SellingPoint constant makes valueOf fail on parcels
        // that carry the old name.
        dest.writeString(mSellingPoint.name());
        // The five flags go as bytes in this fixed order, 1 for true and 0 for false.
        dest.writeByte(mNewAd ? (byte) 1 : 0);
        dest.writeByte(mEditedAd ? (byte) 1 : 0);
        dest.writeByte(mRepost ? (byte) 1 : 0);
        dest.writeByte(mInReview ? (byte) 1 : 0);
        dest.writeByte(mShouldPlaceOrderAsap ? (byte) 1 : 0);
    }

    protected PurchasableItemOrder(Parcel in) {
        // Must mirror writeToParcel.
        mUUID = in.readString();
        int ads = in.readInt();
        for (int i = 0; i < ads; i++) {
            String adId = in.readString();
            // The feature list must be read right after the id, to match the write order.
            mOrderedFeatures.put(adId, in.createTypedArrayList(PurchasableFeature.CREATOR));
            PurchasableListingType listingType = in.readParcelable(PurchasableListingType.class.getClassLoader());
            if (listingType != null) {
                mOrderedListingTypes.put(adId, listingType);
            }
        }
        mContextualFeatures = in.createTypedArrayList(PurchasableFeature.CREATOR);
        mPaymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        mPromotionCode = in.readString();
        mBillingAddress = in.readParcelable(BillingAddress.class.getClassLoader());
        // valueOf throws if the name is not a constant of this enum.
        mSellingPoint = FeatureConstants.SellingPoint.valueOf(in.readString());
        mNewAd = in.readByte() != 0;
        mEditedAd = in.readByte() != 0;
        mRepost = in.readByte() != 0;
        mInReview = in.readByte() != 0;
        mShouldPlaceOrderAsap = in.readByte() != 0;
    }

    /**
     * Creator that Android calls to rebuild an order from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<PurchasableItemOrder> CREATOR = new Parcelable.Creator<PurchasableItemOrder>() {
        public PurchasableItemOrder createFromParcel(Parcel source) {
            return new PurchasableItemOrder(source);
        }

        public PurchasableItemOrder[] newArray(int size) {
            return new PurchasableItemOrder[size];
        }
    };
}
