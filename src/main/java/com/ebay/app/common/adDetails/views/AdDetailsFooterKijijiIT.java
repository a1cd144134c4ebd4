/*
 * A footer variant whose only change is its presenter: getPresenter lazily creates one
 * AdStatusPresenter and returns it as an AdDetailsInfoPresenter, while everything else comes from
 * FooterBase.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.views.presenters.AdDetailsInfoPresenter;
import com.ebay.app.common.adDetails.views.presenters.AdStatusPresenter;

public class AdDetailsFooterKijijiIT extends FooterBase {

    public AdDetailsFooterKijijiIT(Context context) {
        this(context, null);
    }

    public AdDetailsFooterKijijiIT(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsFooterKijijiIT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The presenter field is inherited from FooterBase. It is created on the first call and reused
     * after that.
     */
    @Override
    public AdDetailsInfoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new AdStatusPresenter(this);
        }
        return presenter;
    }
}
