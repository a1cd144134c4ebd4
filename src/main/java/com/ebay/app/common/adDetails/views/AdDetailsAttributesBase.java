/*
 * The presenter is picked by the subclass in initPresenter, which the constructor calls. Each
 * AdPageLabelEvent hands the ad to that presenter's bindAttributes. The view appends label/value
 * rows and 1-pixel dividers, in the order the public add methods are called. Nothing here removes
 * rows that were added earlier.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDetailsAttributesPresenter;
import com.ebay.app.common.models.AttributeData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ad's attributes as label/value rows with dividers. Binds on the sticky AdPageLabelEvent
 * while the window is visible; subclasses pick the presenter.
 */
public abstract class AdDetailsAttributesBase extends AdDetailsSectionBase {
    protected AdDetailsAttributesPresenter presenter;

    public AdDetailsAttributesBase(Context context) {
        this(context, null);
    }

    public AdDetailsAttributesBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsAttributesBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs from the base constructor. A subclass's own field initializers have not yet
        // run at this point, and they run after it returns, so an initializer would overwrite any
        // value initPresenter gave that field.
        initPresenter();
    }

    protected abstract void initPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        // presenter is always set by the constructor before the view can register. Being sticky,
        // the last event binds again each time the window shows.
        presenter.bindAttributes(event.getAd());
    }

    public void addAttributeRow(String label, String value, AttributeData.AttributeType type) {
        // The row is inflated with attachToRoot false so it takes this layout's params; addView
        // then appends it after any rows already added.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.ad_details_attribute_row, this, false);
        ((TextView) row.findViewById(R.id.attributeLabel)).setText(label);
        ((TextView) row.findViewById(R.id.attributeValue)).setText(value);
        addView(row);
    }

    public void addDivider() {
        addView(createDivider());
    }

    public void addBottomDivider() {
        // Appends the same full-width, 1-pixel divider as addDivider.
        addView(createDivider());
    }

    private View createDivider() {
        View divider = new View(getContext());
        // The height of 1 is in pixels, not dp.
        divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(0x1F000000);
        return divider;
    }
}
