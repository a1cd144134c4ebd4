package com.ebay.app.common.models;

/**
 * Price types a kind of listing (offering or wanted) accepts, as a bit set of the flags below.
 */
public class PriceType {

    public static final int AMOUNT = 1;
    public static final int FREE = 1 << 1;
    public static final int CONTACT = 1 << 2;
    public static final int SWAP = 1 << 3;
    public static final int NONE = 1 << 4;

    public static boolean supportsPriceTypeAmount(int priceTypes) {
        return (priceTypes & AMOUNT) != 0;
    }

    public static boolean supportsPriceTypeFree(int priceTypes) {
        return (priceTypes & FREE) != 0;
    }

    public static boolean supportsPriceTypeContact(int priceTypes) {
        return (priceTypes & CONTACT) != 0;
    }

    public static boolean supportsPriceTypeSwap(int priceTypes) {
        return (priceTypes & SWAP) != 0;
    }

    public static boolean supportsPriceTypeNone(int priceTypes) {
        return (priceTypes & NONE) != 0;
    }
}
