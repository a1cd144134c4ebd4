/*
 * An immutable set of six address strings that travels between components as a Parcelable; CREATOR
 * rebuilds it from a Parcel.
 */
package com.ebay.app.userAccount.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The address a feature purchase is billed to.
 */
public class BillingAddress implements Parcelable {
    private final String street;
    private final String additionalDeliveryInfo;
    private final String city;
    private final String state;
    private final String zipCode;
    private final String country;

    public BillingAddress(String street, String additionalDeliveryInfo, String city, String state, String zipCode, String country) {
        this.street = street;
        this.additionalDeliveryInfo = additionalDeliveryInfo;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
    }

    /**
     * Reads the strings in the order writeToParcel writes them; the six must stay in the same
     * order in both, or values land in the wrong fields, for example city and state swapped.
     */
    protected BillingAddress(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getStreet() {
        return street;
    }

    public String getAdditionalDeliveryInfo() {
        return additionalDeliveryInfo;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both carry null, so a null field comes back as null.
        dest.writeString(street);
        dest.writeString(additionalDeliveryInfo);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(country);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    /**
     * Android looks this field up by name to unparcel the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
        @Override
        public BillingAddress createFromParcel(Parcel in) {
            return new BillingAddress(in);
        }

        @Override
        public BillingAddress[] newArray(int size) {
            return new BillingAddress[size];
        }
    };
}
