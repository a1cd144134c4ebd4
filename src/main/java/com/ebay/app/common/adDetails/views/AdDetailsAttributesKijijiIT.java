/*
 * Attribute view for ad details that differs from AdDetailsAttributesBase only in initPresenter,
 * which installs an ActiveAdAttributesPresenter bound to this view; all three constructors
 * delegate unchanged to the base.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.views.presenters.ActiveAdAttributesPresenter;

public class AdDetailsAttributesKijijiIT extends AdDetailsAttributesBase {
    public AdDetailsAttributesKijijiIT(Context context) {
        super(context);
    }

    public AdDetailsAttributesKijijiIT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdDetailsAttributesKijijiIT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPresenter() {
        presenter = new ActiveAdAttributesPresenter(this);
    }
}
