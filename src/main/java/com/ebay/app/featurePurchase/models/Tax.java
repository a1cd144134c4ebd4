/*
 * Holds one tax line as four strings: its type, a localized name, an amount kept as text and a
 * currency ISO code. Instances come from TaxMapper or from a Parcel. writeToParcel writes the four
 * strings in field order, and the Parcel constructor reads them back in that same order. equals
 * and hashCode compare all four fields. There are getters but no setters, so the values are fixed
 * once the object is built.
 */
package com.ebay.app.featurePurchase.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Tax implements Parcelable {
    private String taxType;
    private String localizedName;
    /**
     * Kept as text, so no number parsing or rounding happens in this class.
     */
    private String amount;
    private String currencyIsoCodeValue;

    /** Describes the kind of special objects contained in this Parcelable's
     * marshaled representation */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Flatten this object in to a Parcel */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tax(Parcel) reads by position, so any reordering here must be mirrored there.
        dest.writeString(taxType);
        dest.writeString(localizedName);
        dest.writeString(amount);
        dest.writeString(currencyIsoCodeValue);
    }

    /**
     * The constructor for the Parcelable Tax
     *
     * @param in A Parcel object from which to reload the Tax object
     */
    public Tax(Parcel in) {
        taxType = in.readString();
        localizedName = in.readString();
        amount = in.readString();
        currencyIsoCodeValue = in.readString();
    }

    /**
     * Constructs a new Tax object
     *
     * @param taxType String taxType to be set
     */
    public Tax(String taxType, String localizedName, String amount,
               String currencyIsoCodeValue) {
        this.taxType = taxType;
        this.localizedName = localizedName;
        this.amount = amount;
        this.currencyIsoCodeValue = currencyIsoCodeValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a getClass check, lets a subclass instance equal a Tax when all four
        // fields match.
        if (!(o instanceof Tax)) return false;

        Tax tax = (Tax) o;

        if (!taxType.equals(tax.taxType)) return false;
        if (!localizedName.equals(tax.localizedName)) return false;
        if (!amount.equals(tax.amount)) return false;
        return currencyIsoCodeValue.equals(tax.currencyIsoCodeValue);

    }

    @Override
    public int hashCode() {
        // Null fields hash to 0, so this works on a Tax made by the no-argument constructor.
        int result = taxType != null ? taxType.hashCode() : 0;
        result = 31 * result + (localizedName != null ? localizedName.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (currencyIsoCodeValue != null ? currencyIsoCodeValue.hashCode() : 0);
        return result;
    }

    /**
     * Parcelable
     */
    public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
        public Tax createFromParcel(Parcel in) {
            return new Tax(in);
        }

        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };

    /**
     * Leaves all four fields null.
     */
    public Tax() {
    }

    public String getTaxType() {
        return taxType;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyIsoCodeValue() {
        return currencyIsoCodeValue;
    }
}
