package com.ebay.app.common.adapters.viewholders;

import android.text.TextUtils;

import com.ebay.app.common.models.AdPrice;
import com.ebay.app.common.models.ad.Ad;

/**
 * Fills an ad row: {@link #present(Ad)} takes the ad and shows it; {@link #refreshViews()} shows
 * the taken ad again after subclasses changed it.
 */
public class ClassifiedAdPresenter<H extends ClassifiedAdHolder> {

    protected H holder;
    protected Ad ad;

    public ClassifiedAdPresenter(H holder) {
        this.holder = holder;
    }

    public void present(Ad ad) {
        this.ad = ad;
        refreshViews();
    }

    public void refreshViews() {
        if (ad == null) {
            return;
        }
        holder.setTitle(ad.getUnicodeTitle());
        holder.setPrice(formatPrice(ad.getPrice()));
        holder.setLocation(ad.getLocationName());
        holder.setImageUrl(ad.getPictures() != null && !ad.getPictures().isEmpty() ? ad.getPictures().get(0).getAdListUrl() : null);
    }

    /**
     * The amount with the currency symbol on its side.
     */
    private static String formatPrice(AdPrice price) {
        String value = price.getPriceValue();
        String symbol = price.getCurrencySymbol();
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(symbol)) {
            return value;
        }
        return price.isCurrencySymbolOnLeft() ? symbol + " " + value : value + " " + symbol;
    }
}
