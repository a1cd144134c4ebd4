/*
 * A description view that only supplies its presenter, an ActiveAdDescriptionPresenter, through
 * the initPresenter hook, while all layout and binding come from DescriptionBase.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.views.presenters.ActiveAdDescriptionPresenter;

/**
 * Displays the description.
 */
public class AdDetailsDescriptionKijijiIT extends DescriptionBase {
    public AdDetailsDescriptionKijijiIT(Context context) {
        super(context);
    }

    public AdDetailsDescriptionKijijiIT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdDetailsDescriptionKijijiIT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Assigns the presenter field inherited from DescriptionBase, and creates a new instance on
     * every call.
     */
    @Override
    public void initPresenter() {
        presenter = new ActiveAdDescriptionPresenter(this);
    }
}
