/*
 * Lays out an ad's price as four text views built in code rather than inflated. bindAd hands the
 * ad to the subclass's presenter, which calls back the AdItemView setters. Each setter goes
 * through show, so a part whose text is null or empty is hidden and takes no room in the row.
 */
package com.ebay.app.common.views.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.common.models.ad.Ad;

/**
 * A row showing an ad's price: currency symbol before or after the amount, then the frequency.
 * Subclasses supply the presenter that fills it.
 */
public abstract class AdPriceBaseView extends LinearLayout implements AdItemView {

    private final TextView leftSymbol;
    private final TextView value;
    private final TextView rightSymbol;
    private final TextView frequency;

    public AdPriceBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftSymbol = new TextView(context);
        value = new TextView(context);
        rightSymbol = new TextView(context);
        frequency = new TextView(context);
        // The order of these addView calls fixes the on-screen order, and that order is what puts
        // a symbol before or after the amount.
        addView(leftSymbol);
        addView(value);
        addView(rightSymbol);
        addView(frequency);
    }

    public abstract AdPricePresenter getPresenter();

    public void bindAd(Ad ad) {
        getPresenter().bindAd(ad);
    }

    @Override
    public void setPriceValue(String text, int textSize) {
        show(value, text, textSize);
    }

    @Override
    public void setCurrencySymbol(String symbol, boolean onLeft, int textSize) {
        // The side not used is given null, so show hides it. With onLeft true, "$" shows only to
        // the left of the amount, even if an earlier bind put it on the right.
        show(onLeft ? leftSymbol : rightSymbol, symbol, textSize);
        show(onLeft ? rightSymbol : leftSymbol, null, textSize);
    }

    @Override
    public void setPriceFrequency(String text, int textSize) {
        show(frequency, text, textSize);
    }

    private static void show(TextView view, String text, int textSize) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
