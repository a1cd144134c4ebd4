/*
 * Models a listing type that can be bought, adding a localized label, an optional purchase-order
 * flag and a list of long description lines to the fields of PurchasableItem. As a purchasable
 * item it reports itself as non-empty and as a listing type. When asked what it orders, it returns
 * a one-element list holding itself and an empty list of features. It moves between Android
 * components as a Parcelable: the superclass writes its fields first, then this class appends its
 * own, and the Parcel constructor reads them back in that same order.
 */
package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PurchasableListingType extends PurchasableItem implements PurchasableItemInterface {

    private String mLocalizedLabel;
    /**
     * Boxed so an unknown value can stay null; writeValue and readValue carry that null through a
     * Parcel, and equals and hashCode handle it.
     */
    private Boolean mNeedsPurchaseOrder;
    /**
     * Starts empty, and the setter turns null into an empty list, so equals and hashCode call
     * methods on it without a null check.
     */
    private List<String> mLongDescriptionList = new ArrayList<String>();

    // Empty Constructor
    public PurchasableListingType() {}

    @Override
    public boolean isEmpty() { return false; }
    @Override
    public boolean isListingType() { return true; }

    // Getters and Setters
    public List<String> getLongDescriptionList() {
        // Returns the live list, so a caller that adds to it changes this object; the setter, by
        // contrast, stores a copy.
        return mLongDescriptionList;
    }

    /**
     * Copies the given list so later changes to the caller's list don't reach this object; null
     * becomes an empty list.
     */
    public void setLongDescriptionList(List<String> mLongDescriptionList) {        
        if(mLongDescriptionList != null) {
            this.mLongDescriptionList = new ArrayList<String>(mLongDescriptionList);
        } else {
            this.mLongDescriptionList = new ArrayList<String>();
        }
    }

    public String getLocalizedLabel() {
        return mLocalizedLabel;
    }

    public void setLocalizedLabel(String mLocalizedLabel) {
        this.mLocalizedLabel = mLocalizedLabel;
    }

    public Boolean getNeedsPurchaseOrder() {
        return mNeedsPurchaseOrder;
    }

    public void setNeedsPurchaseOrder(Boolean needsPurchaseOrder) {
        this.mNeedsPurchaseOrder = needsPurchaseOrder;
    }


    /* Interface Methods */
    // A listing type orders only itself
    public List<PurchasableItem> getOrderedItems(){
        // A new list on each call, so callers may change it without affecting later calls.
        List<PurchasableItem> listingList = new ArrayList<PurchasableItem>();
        listingList.add(this);
        return listingList;
    }

    /**
     * Always a new empty list, since a listing type orders no features.
     */
    public List<PurchasableFeature> getOrderedFeatures(){ return new ArrayList<PurchasableFeature>(); };

    public PurchasableItemType getItemType() { return PurchasableItemType.AD_LISTING_TYPE; }


    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matters: the Parcel constructor reads the superclass fields first, then these
        // three in exactly this order, so any change here must be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mLocalizedLabel);
        dest.writeValue(this.mNeedsPurchaseOrder);
        dest.writeStringList(this.mLongDescriptionList);

    }

    protected PurchasableListingType(Parcel in) {
        super(in);
        this.mLocalizedLabel = in.readString();
        this.mNeedsPurchaseOrder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mLongDescriptionList = in.createStringArrayList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Superclass fields are compared first; the getClass check above means an instance of a
        // subclass never equals an instance of this class.
        if (!super.equals(o)) return false;

        PurchasableListingType that = (PurchasableListingType) o;

        if (mLocalizedLabel != null ? !mLocalizedLabel.equals(that.mLocalizedLabel) : that.mLocalizedLabel != null)
            return false;
        if (mNeedsPurchaseOrder != null ? !mNeedsPurchaseOrder.equals(that.mNeedsPurchaseOrder) : that.mNeedsPurchaseOrder != null)
            return false;
        return mLongDescriptionList.equals(that.mLongDescriptionList);

    }

    @Override
    public int hashCode() {
        // Mixes super.hashCode with the same three fields that equals compares, so equal objects
        // get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (mLocalizedLabel != null ? mLocalizedLabel.hashCode() : 0);
        result = 31 * result + (mNeedsPurchaseOrder != null ? mNeedsPurchaseOrder.hashCode() : 0);
        result = 31 * result + mLongDescriptionList.hashCode();
        return result;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<PurchasableListingType> CREATOR = new Parcelable.Creator<PurchasableListingType>() {
        public PurchasableListingType createFromParcel(Parcel source) {
            return new PurchasableListingType(source);
        }

        public PurchasableListingType[] newArray(int size) {
            return new PurchasableListingType[size];
        }
    };
}
