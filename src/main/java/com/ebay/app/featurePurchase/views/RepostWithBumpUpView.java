/*
 * Offers a bump-up on repost: initialize inflates the layout, and every setter after it looks up
 * its child by id inside that layout, so initialize has to run first. setBumpUp fills the name and
 * price from one feature; the three listener setters attach click handlers to the layout's
 * buttons.
 */
package com.ebay.app.featurePurchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.PurchasableItemFormatter;
import com.ebay.app.featurePurchase.models.PurchasableFeature;

/**
 * The repost choice: the bump-up offered with its price, a button to repost with it, one to
 * repost without it, and a close button.
 */
public class RepostWithBumpUpView extends LinearLayout {

    public RepostWithBumpUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor does not inflate, so nothing can be found before this runs.
     */
    public void initialize() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.repost_with_bump_up_view, this, true);
    }

    /**
     * The name is the formatter's short name for the supported feature matched to this bump-up;
     * the price is the formatter's amount for the feature itself.
     */
    public void setBumpUp(PurchasableFeature bumpUp) {
        PurchasableItemFormatter formatter = new PurchasableItemFormatter(getContext());
        ((TextView) findViewById(R.id.repostBumpUpName)).setText(formatter.getShortName(new FeatureMatcher().findSupportedFeature(bumpUp)));
        ((TextView) findViewById(R.id.repostBumpUpPrice)).setText(formatter.formatAmount(bumpUp));
    }

    /**
     * Needs initialize first, as the button lives in the inflated layout.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        findViewById(R.id.repostClose).setOnClickListener(listener);
    }

    public void setWithBumpUpListener(OnClickListener listener) {
        findViewById(R.id.repostWithBumpUp).setOnClickListener(listener);
    }

    public void setWithoutBumpUpListener(OnClickListener listener) {
        findViewById(R.id.repostWithoutBumpUp).setOnClickListener(listener);
    }
}
