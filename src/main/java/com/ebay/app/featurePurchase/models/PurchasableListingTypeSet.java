/*
 * Groups listing types in insertion order and reports the lowest and highest price among them,
 * plus a currency code. The constructor adds the first item. list() hands out the live list, so
 * add and any outside change both go into the same list that the price search reads.
 */
package com.ebay.app.featurePurchase.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchasableListingTypeSet {

    private static final int MAXIMUM = -1;
    private static final int MINIMUM = 1;

    private List<PurchasableListingType> mList = new ArrayList<PurchasableListingType>();

    public PurchasableListingTypeSet(PurchasableListingType listingType) {
        add(listingType);
    }

    public PurchasableListingType getFirst(){
        // Throws from List.get when the list is empty.
        return get(0);
    }

    public PurchasableListingType get(int index) {
        return list().get(index);
    }

    public int size() {
        return list().size();
    }

    public List<PurchasableListingType> list() {
        return mList;
    }

    public void add(PurchasableListingType listingType) {
        list().add(listingType);
    }

    public boolean isEmpty(){
        return list().isEmpty();
    }

    public boolean contains(PurchasableListingType listingType){
        return list().contains(listingType);
    }

    public BigDecimal getMinPrice() {
        return findValueInList(MINIMUM);
    }

    public BigDecimal getMaxPrice() {
        return findValueInList(MAXIMUM);
    }

    /**
     * Walks every item using BigDecimal.compareTo, which returns -1, 0 or 1, and keeps the
     * candidate when the result equals maxOrMin. With amounts 5, 3, 8 and MAXIMUM (-1): 5 vs 3
     * gives 1, so 5 is kept; 5 vs 8 gives -1, so the result is 8. Null amounts are skipped, and a
     * null starting value is replaced by the first non-null amount. The result is null if the list
     * is empty or every amount is null.
     */
    protected BigDecimal findValueInList(int maxOrMin) {
        if (list().size() > 0) {
            BigDecimal value = list().get(0).getAmount();
            for (PurchasableListingType item : list()) {
                BigDecimal compare = item.getAmount();
                if (compare != null && (value == null || value.compareTo(compare) == maxOrMin)) {
                    value = compare;
                }
            }
            return value;
        }
        return null;
    }
    public String getCurrencyCode() {
        // Taken from the first item only; an empty set gives an empty string.
        return list().size() > 0 ? list().get(0).getCurrencyCode() : "";
    }

}
