/*
 * Holds the fields of one purchasable option, writes them to a Parcel field by field and defines
 * equality over the fields that identify an option. writeToParcel and the Parcel constructor must
 * keep the same order and types, since a Parcel has no field names. Subclasses read their own
 * fields after this block. equals and hashCode are what List.contains and similar lookups use to
 * find an option.
 */
package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * What a feature and a listing type share: the name and group from the server, and the duration,
 * price and option of the one option it stands for. Its parcel layout is the start of its
 * subclasses' layouts.
 */
public abstract class PurchasableItem implements Parcelable {

    private String mName;
    private String mDescription;
    private boolean mAvailable;
    private boolean mIsFee;
    private String mFeatureGroup;
    private String mDuration;
    private String mDurationUnit;
    /**
     * Amounts stay null when unknown. The price lookups and order totals skip null amounts instead
     * of treating them as zero.
     */
    private BigDecimal mAmount;
    private BigDecimal mDiscount;
    private BigDecimal mDiscountPercentage;
    private BigDecimal mDiscountedAmount;
    private String mCurrencyLabel;
    private String mCurrencyCode;
    private String mOptionId;
    private String mOptionDescription;
    private String mOptionCaption;
    private String mTargetId;

    /**
     * No-argument constructor for building an item field by field with the setters.
     */
    public PurchasableItem() {}

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public boolean isFee() {
        return mIsFee;
    }

    public void setIsFee(boolean isFee) {
        mIsFee = isFee;
    }

    public String getFeatureGroup() {
        return mFeatureGroup;
    }

    public void setFeatureGroup(String featureGroup) {
        mFeatureGroup = featureGroup;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getDurationUnit() {
        return mDurationUnit;
    }

    public void setDurationUnit(String durationUnit) {
        mDurationUnit = durationUnit;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public BigDecimal getDiscountPercentage() {
        return mDiscountPercentage;
    }

    public BigDecimal getDiscountedAmount() {
        return mDiscountedAmount;
    }

    public String getCurrencyLabel() {
        return mCurrencyLabel;
    }

    public void setCurrencyLabel(String currencyLabel) {
        mCurrencyLabel = currencyLabel;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getOptionId() {
        return mOptionId;
    }

    public void setOptionId(String optionId) {
        mOptionId = optionId;
    }

    public String getOptionDescription() {
        return mOptionDescription;
    }

    public void setOptionDescription(String optionDescription) {
        mOptionDescription = optionDescription;
    }

    public String getOptionCaption() {
        return mOptionCaption;
    }

    public void setOptionCaption(String optionCaption) {
        mOptionCaption = optionCaption;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mDescription);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(mAvailable ? (byte) 1 : 0);
        dest.writeByte(mIsFee ? (byte) 1 : 0);
        dest.writeString(mFeatureGroup);
        dest.writeString(mDuration);
        dest.writeString(mDurationUnit);
        // BigDecimal values go through Java serialization, which also carries null, so an unset
        // amount reads back as null.
        dest.writeSerializable(mAmount);
        dest.writeSerializable(mDiscount);
        dest.writeSerializable(mDiscountPercentage);
        dest.writeSerializable(mDiscountedAmount);
        dest.writeString(mCurrencyLabel);
        dest.writeString(mCurrencyCode);
        dest.writeString(mOptionId);
        dest.writeString(mOptionDescription);
        dest.writeString(mOptionCaption);
        dest.writeString(mTargetId);
    }

    protected PurchasableItem(Parcel in) {
        // Must mirror writeToParcel.
        mName = in.readString();
        mDescription = in.readString();
        mAvailable = in.readByte() != 0;
        mIsFee = in.readByte() != 0;
        mFeatureGroup = in.readString();
        mDuration = in.readString();
        mDurationUnit = in.readString();
        // Each cast must match the type written at the same position. Reading in a different order
        // fails here or yields swapped values.
        mAmount = (BigDecimal) in.readSerializable();
        mDiscount = (BigDecimal) in.readSerializable();
        mDiscountPercentage = (BigDecimal) in.readSerializable();
        mDiscountedAmount = (BigDecimal) in.readSerializable();
        mCurrencyLabel = in.readString();
        mCurrencyCode = in.readString();
        mOptionId = in.readString();
        mOptionDescription = in.readString();
        mOptionCaption = in.readString();
        mTargetId = in.readString();
    }

    /**
     * Two items are equal when they stand for the same option of the same feature. The target id
     * is left out, since it is only stamped on just before an order is sent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a feature and a listing type are never equal
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        PurchasableItem that = (PurchasableItem) o;
        // Also left out: the currency label, option description and caption, and all three
        // discount fields. Entries that differ only in those fields count as the same option.
        // Amounts compare with BigDecimal.equals, so 5.0 and 5.00 are not equal.
        return mAvailable == that.mAvailable
                && mIsFee == that.mIsFee
                && equal(mName, that.mName)
                && equal(mDescription, that.mDescription)
                && equal(mFeatureGroup, that.mFeatureGroup)
                && equal(mDuration, that.mDuration)
                && equal(mDurationUnit, that.mDurationUnit)
                && equal(mAmount, that.mAmount)
                && equal(mCurrencyCode, that.mCurrencyCode)
                && equal(mOptionId, that.mOptionId);
    }

    @Override
    public int hashCode() {
        // Hashes only name, group, duration, amount and option id. equals compares all of these,
        // so equal items always get the same hash.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mFeatureGroup != null ? mFeatureGroup.hashCode() : 0);
        result = 31 * result + (mDuration != null ? mDuration.hashCode() : 0);
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        result = 31 * result + (mOptionId != null ? mOptionId.hashCode() : 0);
        return result;
    }

    /**
     * Null-aware equality: two nulls match, and a null never matches a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
