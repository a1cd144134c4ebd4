package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ebay.app.featurePurchase.FeatureConstants;

/**
 * A feature that can be bought for an ad, one per option the server offers.
 */
public class PurchasableFeature extends PurchasableItem {

    private String mLongDescription;
    /** True for a contextual feature the user ticked when the order was built. */
    private boolean mChecked;

    public PurchasableFeature() {}

    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isListingFee() {
        return FeatureConstants.FEATURE_LISTING_FEE.equals(getName());
    }

    /**
     * Features of a group other than the "standard" one are grouped.
     */
    public boolean isFeatureGrouped() {
        return getFeatureGroup() != null && !"standard".equals(getFeatureGroup());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLongDescription);
        dest.writeByte(mChecked ? (byte) 1 : 0);
    }

    protected PurchasableFeature(Parcel in) {
        super(in);
        mLongDescription = in.readString();
        mChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PurchasableFeature> CREATOR = new Parcelable.Creator<PurchasableFeature>() {
        public PurchasableFeature createFromParcel(Parcel source) {
            return new PurchasableFeature(source);
        }

        public PurchasableFeature[] newArray(int size) {
            return new PurchasableFeature[size];
        }
    };
}
