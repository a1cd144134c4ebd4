package com.ebay.app.common.views.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lines of text highlighting what an ad offers, one under the other.
 */
public class AdFeatureBulletPoints extends LinearLayout {

    public AdFeatureBulletPoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the lines shown and shows the view.
     */
    public void setFeatureBulletPoints(List<String> bulletPoints) {
        removeAllViews();
        for (String bulletPoint : bulletPoints) {
            TextView line = new TextView(getContext());
            line.setText(bulletPoint);
            addView(line);
        }
        setVisibility(VISIBLE);
    }
}
