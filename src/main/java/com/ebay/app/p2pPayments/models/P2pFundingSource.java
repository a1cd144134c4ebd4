/*
 * Holds one funding source (id, display name, balance and payment type) and lets Android pass it
 * between components as a Parcelable. The payment type is kept as an enum but crosses the parcel
 * as its lower-camel-case name, which the enum parses back on read. Writing and reading must
 * therefore use the same field order.
 */
package com.ebay.app.p2pPayments.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ebay.core.logging.StringUtils;

public class P2pFundingSource implements Parcelable {

    private String fundingId;
    private String displayName;
    private Double balance;
    private P2pFundingSource.PaymentType paymentType;

    /**
     * The type string is parsed here, so a blank or unrecognised value throws
     * IllegalArgumentException and no object is built.
     */
    public P2pFundingSource(String fundingId, String paymentType, String displayName, double balance) {
        this.fundingId = fundingId;
        this.displayName = displayName;
        this.balance = balance;
        this.paymentType = P2pFundingSource.PaymentType.fromLowerCamelCase(paymentType);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, display name, balance, then type name.
     * Changing one side without the other misaligns every later field.
     */
    protected P2pFundingSource(Parcel in) {
        fundingId = in.readString();
        displayName = in.readString();
        balance = in.readDouble();
        paymentType = P2pFundingSource.PaymentType.fromLowerCamelCase(in.readString());
    }

    public String getFundingId() {
        return this.fundingId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Double getBalance() {
        return this.balance;
    }

    public P2pFundingSource.PaymentType getPaymentType() {
        return this.paymentType;
    }

    public boolean isPaypalHolding() {
        return paymentType == P2pFundingSource.PaymentType.PAYPAL_HOLDING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundingId);
        dest.writeString(displayName);
        // The field is a boxed Double, but both constructors fill it from a primitive double, so
        // it is not null here.
        dest.writeDouble(balance);
        // Writes the lower-camel-case name, for example "bankAccount", which fromLowerCamelCase
        // maps back to BANK_ACCOUNT.
        dest.writeString(paymentType.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<P2pFundingSource> CREATOR = new Creator<P2pFundingSource>() {
        @Override
        public P2pFundingSource createFromParcel(Parcel in) {
            return new P2pFundingSource(in);
        }

        @Override
        public P2pFundingSource[] newArray(int size) {
            return new P2pFundingSource[size];
        }
    };

    public enum PaymentType {
        PAYMENT_CARD("paymentCard"),
        BANK_ACCOUNT("bankAccount"),
        PAYPAL_HOLDING("paypalHolding"),
        PAYPAL_CREDIT("paypalCredit");

        private final String name;

        PaymentType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Matches case-sensitively against each constant's name, so "PaymentCard" or
         * "payment_card" both throw.
         */
        public static P2pFundingSource.PaymentType fromLowerCamelCase(String type) {
            if (StringUtils.isBlank(type)) throw new IllegalArgumentException(type + " is not a valid Type");

            for (P2pFundingSource.PaymentType paymentType : P2pFundingSource.PaymentType.values()) {
                if (type.equals(paymentType.toString())) return paymentType;
            }

            throw new IllegalArgumentException(type + " is not a valid Type");
        }
    }
}
