package com.ebay.app.common.views.ad;

/**
 * A view that shows an ad's price: the amount, the currency symbol on its side, and how often the
 * price is due. Sizes are in sp.
 */
public interface AdItemView {

    void setPriceValue(String value, int textSize);

    void setCurrencySymbol(String symbol, boolean onLeft, int textSize);

    void setPriceFrequency(String frequency, int textSize);

    void setVisibility(int visibility);
}
