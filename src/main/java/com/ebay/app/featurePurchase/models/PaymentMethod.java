package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A way to pay that the server offers: its id, type and display name.
 */
public class PaymentMethod implements Parcelable {

    private int mId;
    private String mType;
    private String mName;

    public PaymentMethod() {}

    public PaymentMethod(int id, String type, String name) {
        mId = id;
        mType = type;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    /**
     * Takes over the id, type and name of the given method, so holders of this object see them.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mId = paymentMethod.getId();
        mType = paymentMethod.getType();
        mName = paymentMethod.getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mType);
        dest.writeString(mName);
    }

    protected PaymentMethod(Parcel in) {
        mId = in.readInt();
        mType = in.readString();
        mName = in.readString();
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
