package com.ebay.app.featurePurchase.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An ordered, duplicate-allowing list of listing types or features of one name, created holding
 * one entry. The price lookups read each entry's amount.
 */
public class PurchasableItemSet<T extends PurchasableItem> {

    /**
     * Compared with BigDecimal.compareTo, which returns only -1, 0 or 1. -1 means the current
     * value is smaller than the candidate, so the loop keeps the larger one.
     */
    private static final int MAXIMUM = -1;
    private static final int MINIMUM = 1;

    private List<T> mList = new ArrayList<T>();

    public PurchasableItemSet(T listingType) {
        add(listingType);
    }

    public T getFirst(){
        return get(0);
    }

    public T get(int index) {
        return list().get(index);
    }

    public int size() {
        return list().size();
    }

    public List<T> list() {
        return mList;
    }

    public void add(T listingType) {
        list().add(listingType);
    }

    public boolean isEmpty(){
        return list().isEmpty();
    }

    public boolean contains(T listingType){
        return list().contains(listingType);
    }

    /**
     * Orders the entries from the cheapest up; entries without an amount go last.
     */
    public void sort() {
        Collections.sort(list(), new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                if (a.getAmount() == null) return b.getAmount() == null ? 0 : 1;
                if (b.getAmount() == null) return -1;
                return a.getAmount().compareTo(b.getAmount());
            }
        });
    }

    public BigDecimal getMinPrice() {
        return findValueInList(MINIMUM);
    }

    public BigDecimal getMaxPrice() {
        return findValueInList(MAXIMUM);
    }

    /**
     * Amounts 5, 2, 9 with MINIMUM: 5 vs 2 gives 1, so take 2; 2 vs 9 gives -1, so keep 2. A null
     * amount on a later entry is skipped. An empty list gives null.
     */
    protected BigDecimal findValueInList(int maxOrMin) {
        if (list().size() > 0) {
            BigDecimal value = list().get(0).getAmount();
            for (T item : list()) {
                BigDecimal compare = item.getAmount();
                if (compare != null && value.compareTo(compare) == maxOrMin) {
                    value = compare;
                }
            }
            return value;
        }
        return null;
    }
    public String getCurrencyCode() {
        // An empty set gives "" instead of null. Otherwise the first entry's code stands for the
        // whole set.
        return list().size() > 0 ? list().get(0).getCurrencyCode() : "";
    }

}
