package com.ebay.app.featurePurchase.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The options of one feature shown together, created holding one entry. The price lookups read
 * each entry's amount.
 */
public class PurchasableFeatureSet {

    /** As in PurchasableListingTypeSet: the compareTo result that makes the loop take the candidate. */
    private static final int MAXIMUM = -1;
    private static final int MINIMUM = 1;

    private List<PurchasableFeature> mList = new ArrayList<PurchasableFeature>();

    public PurchasableFeatureSet(PurchasableFeature feature) {
        add(feature);
    }

    public PurchasableFeature get(int index) {
        return list().get(index);
    }

    public int size() {
        return list().size();
    }

    public List<PurchasableFeature> list() {
        return mList;
    }

    public void add(PurchasableFeature feature) {
        list().add(feature);
    }

    public boolean isEmpty() {
        return list().isEmpty();
    }

    public boolean contains(PurchasableFeature feature) {
        return list().contains(feature);
    }

    /**
     * The first checked option, or null when none is checked.
     */
    public PurchasableFeature getCheckedFeature() {
        for (PurchasableFeature feature : list()) {
            if (feature.isChecked()) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Orders the options from the cheapest up; options without an amount go last.
     */
    public void sort() {
        Collections.sort(list(), new Comparator<PurchasableFeature>() {
            @Override
            public int compare(PurchasableFeature a, PurchasableFeature b) {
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

    protected BigDecimal findValueInList(int maxOrMin) {
        if (list().size() > 0) {
            BigDecimal value = list().get(0).getAmount();
            for (PurchasableFeature item : list()) {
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
        return list().size() > 0 ? list().get(0).getCurrencyCode() : "";
    }
}
