/*
 * A header variant whose only change is its presenter: getPresenter lazily creates one
 * UnavailableHeaderPresenter and returns it as an AdHeaderPresenter, while everything else comes
 * from HeaderBase.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.views.presenters.AdHeaderPresenter;
import com.ebay.app.common.adDetails.views.presenters.UnavailableHeaderPresenter;

public class AdDetailsHeaderKijijiIT extends HeaderBase {

    public AdDetailsHeaderKijijiIT(Context context) {
        this(context, null);
    }

    public AdDetailsHeaderKijijiIT(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsHeaderKijijiIT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The presenter field is inherited from HeaderBase. It is set on the first call and the same
     * instance is returned after that.
     */
    @Override
    public AdHeaderPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UnavailableHeaderPresenter(this);
        }
        return presenter;
    }

}
