package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of contact buttons at the foot of the ad details screen.
 */
public class ContactButtonBarBase extends LinearLayout {

    public ContactButtonBarBase(Context context) {
        this(context, null);
    }

    public ContactButtonBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactButtonBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }
}
