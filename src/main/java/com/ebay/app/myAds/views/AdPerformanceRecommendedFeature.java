package com.ebay.app.myAds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.R;

/**
 * Recommends a paid feature for a user's ad: a title naming the feature, a picture of what it
 * does, an optional description and a button that starts the purchase.
 */
public class AdPerformanceRecommendedFeature extends LinearLayout {

    private final TextView title;
    private final ImageView descriptiveImage;
    private final TextView description;
    private final Button actionButton;

    public AdPerformanceRecommendedFeature(Context context) {
        this(context, null);
    }

    public AdPerformanceRecommendedFeature(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        descriptiveImage = new ImageView(context);
        description = new TextView(context);
        actionButton = new Button(context);
        actionButton.setText(R.string.Promote);
        addView(title);
        addView(descriptiveImage);
        addView(description);
        addView(actionButton);
    }

    /**
     * The title is the format string with the feature's name put in.
     */
    public void setTitle(int formatId, int featureNameId) {
        title.setText(getContext().getString(formatId, getContext().getString(featureNameId)));
    }

    public void setDescriptiveImage(int drawableId) {
        descriptiveImage.setImageResource(drawableId);
    }

    public void setDescriptionVisible(boolean visible) {
        description.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDescriptionText(int textId) {
        description.setText(textId);
    }

    public void setActionButtonOnClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }
}
