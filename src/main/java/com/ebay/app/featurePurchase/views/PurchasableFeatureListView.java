/*
 * Builds one ad's feature list as a vertical stack in which only views added through
 * addFeatureView count as rows; separators are children but never rows. Rows report to this view
 * only when it has been set as their checked-changed listener, and each report rebuilds the full
 * checked set from every row's box rather than tracking the single change. onFeatureCheckedChanged
 * reads the ad's id, so setAd needs to be called before the first row change reaches it.
 * setFeatureChecked and getTooltipLocation find rows by the options their feature sets hold.
 */
package com.ebay.app.featurePurchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ebay.app.R;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.SupportedFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature rows of one ad, with separators. When the user checks or unchecks a row, the ad's
 * checked features are stored with the selection callback and reported to the item listener; a
 * checked feature with a tooltip layout is reported to the tooltip listener.
 */
public class PurchasableFeatureListView extends LinearLayout implements OnFeatureCheckedChangedListener {
    /**
     * Rows only, in the order added, so getFeatureViewAt(i) indexes rows and not children: with
     * rows and separators interleaved, child 2 can be row 1.
     */
    private final List<PurchasableFeatureView> featureViews = new ArrayList<>();
    /**
     * Maps a row's chosen feature to its supported feature, which says whether a tooltip layout
     * exists.
     */
    private final FeatureMatcher featureMatcher = new FeatureMatcher();
    private Ad ad;
    private FeatureSelectionCallback selectionCallback;
    private FeatureItemListener itemListener;
    private OnFeatureWithTooltipClickedListener tooltipListener;

    public PurchasableFeatureListView(Context context) {
        this(context, null);
    }

    public PurchasableFeatureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Its id keys both the selection callback and the item listener calls.
     */
    public void setAd(Ad ad) {
        this.ad = ad;
    }

    /**
     * Receives the ad's complete checked list on every row change.
     */
    public void setFeatureTooltipStateProvider(FeatureSelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setOnAdOrderChangedListener(FeatureItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnFeatureWithTooltipClickedListener(OnFeatureWithTooltipClickedListener tooltipListener) {
        this.tooltipListener = tooltipListener;
    }

    public void addFeatureView(PurchasableFeatureView featureView) {
        featureViews.add(featureView);
        addView(featureView);
    }

    /**
     * The separator is added as a child only, so row counts and indexes skip it.
     */
    public void addSeparator(Context context) {
        View separator = new View(context);
        separator.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        separator.setBackgroundColor(0x1F000000);
        addView(separator);
    }

    /**
     * Clears the row list and the children together so counts and indexes stay aligned.
     */
    public void removeAllFeatures() {
        featureViews.clear();
        removeAllViews();
    }

    public int getFeatureGroupCount() {
        return featureViews.size();
    }

    public PurchasableFeatureView getFeatureViewAt(int index) {
        return featureViews.get(index);
    }

    /**
     * Checks the row holding this feature; in a set of several it becomes the chosen option.
     */
    public void setFeatureChecked(PurchasableFeature feature, boolean checked) {
        // Every row whose set contains the feature is changed, not just the first one found.
        for (PurchasableFeatureView featureView : featureViews) {
            if (featureView.getFeatureGroup().contains(feature)) {
                // Unchecking, or a single-feature set, only flips the box and leaves the set's
                // checked option as it was.
                if (checked && featureView.getFeatureGroup().size() > 1) {
                    featureView.selectFeature(feature);
                } else {
                    featureView.setChecked(checked);
                }
            }
        }
    }

    public void refreshViews() {
        requestLayout();
        invalidate();
    }

    /**
     * The screen position of the row of this feature, or of the list when no row holds it.
     */
    public int[] getTooltipLocation(SupportedFeature feature) {
        // Falls back to the list itself when no row's first option matches.
        View anchor = this;
        for (PurchasableFeatureView featureView : featureViews) {
            // Compared with each row's first option only; a later matching row replaces an earlier
            // one, so the last match is the anchor.
            if (feature.apiName.equals(featureView.getFeatureGroup().get(0).getName())) {
                anchor = featureView;
            }
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location;
    }

    @Override
    public void onFeatureCheckedChanged(PurchasableFeatureView featureView, boolean isChecked) {
        // Example: rows A checked, B unchecked, C checked give [A's chosen option, C's chosen
        // option]; with nothing checked the list is empty and is still sent.
        List<PurchasableFeature> checkedFeatures = new ArrayList<>();
        for (PurchasableFeatureView view : featureViews) {
            if (view.isChecked()) {
                checkedFeatures.add(view.getSelectedFeature());
            }
        }
        if (selectionCallback != null) {
            selectionCallback.setFeatures(ad.getId(), checkedFeatures);
        }
        if (itemListener != null) {
            itemListener.onFeaturesUpdated(ad.getId(), checkedFeatures);
        }
        // Looked up from the row that changed, not from the checked list, so a tooltip follows the
        // option just picked.
        SupportedFeature supportedFeature = featureMatcher.findSupportedFeature(featureView.getSelectedFeature());
        // Fires only on checking, never on unchecking, and a toolTipLayout of -1 is skipped.
        if (isChecked && tooltipListener != null && supportedFeature != null && supportedFeature.toolTipLayout != -1) {
            tooltipListener.onFeatureWithTooltipClicked(supportedFeature);
        }
    }
}
