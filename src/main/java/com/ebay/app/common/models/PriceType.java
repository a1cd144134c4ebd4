package com.ebay.app.common.models;

/**
 * A price type a search can filter by: its API key ("FIXED", "PRICE_RANGE"...) and its label.
 * The static flags say which price types a kind of listing (offering or wanted) accepts, as a bit
 * set.
 */
public class PriceType {

    public final String key;
    public final String value;

    public PriceType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PriceType)) return false;
        PriceType that = (PriceType) o;
        return (key == null ? that.key == null : key.equals(that.key))
                && (value == null ? that.value == null : value.equals(that.value));
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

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
